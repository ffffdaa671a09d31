package com.valsafen.android.api.event.player

/**
 * Dispatched when a seek has completed.
 */
interface SeekedEvent : PlayerEvent<SeekedEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
