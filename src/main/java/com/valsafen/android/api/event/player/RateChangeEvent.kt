package com.valsafen.android.api.event.player

/**
 * Dispatched when the playback rate changes.
 */
interface RateChangeEvent : PlayerEvent<RateChangeEvent> {
    val currentTime: Double

    /** The new playback rate, 1.0 being normal speed. */
    val playbackRate: Double
}
