package com.valsafen.android.api.event.player

/**
 * Dispatched when playback reaches the end of the source.
 */
interface EndedEvent : PlayerEvent<EndedEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
