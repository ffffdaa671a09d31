package com.valsafen.android.internal.trackselection

import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheKeyFactory

/**
 * The cache whose chunks the track selection prefers, and the key factory its entries were
 * written with.
 */
class TrackSelectionConfig(
    val cache: Cache?,
    val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT
)
