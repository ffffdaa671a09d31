package com.valsafen.android.api.event.player

/**
 * Dispatched when the ready state rises to HAVE_FUTURE_DATA.
 */
interface CanPlayEvent : PlayerEvent<CanPlayEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
