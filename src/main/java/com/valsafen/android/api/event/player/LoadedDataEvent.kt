package com.valsafen.android.api.event.player

/**
 * Dispatched once per load when the ready state first reaches HAVE_FUTURE_DATA.
 */
interface LoadedDataEvent : PlayerEvent<LoadedDataEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
