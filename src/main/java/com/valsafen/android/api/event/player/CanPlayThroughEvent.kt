package com.valsafen.android.api.event.player

/**
 * Dispatched when the ready state rises to HAVE_ENOUGH_DATA.
 */
interface CanPlayThroughEvent : PlayerEvent<CanPlayThroughEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
