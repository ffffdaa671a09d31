package com.valsafen.android.api.event.player

/**
 * Dispatched when playback stops because the next frame is not available yet.
 */
interface WaitingEvent : PlayerEvent<WaitingEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
