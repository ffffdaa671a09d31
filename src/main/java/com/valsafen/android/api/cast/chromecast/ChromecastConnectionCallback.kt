package com.valsafen.android.api.cast.chromecast

import com.valsafen.android.api.source.SourceDescription

/**
 * Picks the source to play when a cast session starts or stops; null keeps the given one.
 */
interface ChromecastConnectionCallback {
    suspend fun onStartAsync(description: SourceDescription): SourceDescription?

    suspend fun onStopAsync(description: SourceDescription): SourceDescription?
}
