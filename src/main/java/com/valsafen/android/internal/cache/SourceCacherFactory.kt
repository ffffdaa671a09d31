package com.valsafen.android.internal.cache

import android.content.Context
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.PlayerType

/**
 * Creates the source cacher for the player type that will play the cached source.
 */
internal interface SourceCacherFactory {
    val contentPlayerType: PlayerType

    fun canCacheSource(source: SourceDescription, parameters: CachingParameters): Boolean

    fun createSourceCacher(context: Context, network: HttpNetwork): SourceCacher
}
