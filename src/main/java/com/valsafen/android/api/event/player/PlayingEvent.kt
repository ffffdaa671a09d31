package com.valsafen.android.api.event.player

/**
 * Dispatched when playback actually starts or resumes after waiting.
 */
interface PlayingEvent : PlayerEvent<PlayingEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
