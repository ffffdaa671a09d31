package com.valsafen.android.api.event.player

/**
 * Dispatched when a seek starts.
 */
interface SeekingEvent : PlayerEvent<SeekingEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
