package com.valsafen.android.api.event.player

/**
 * Dispatched when the player enters the paused state.
 */
interface PauseEvent : PlayerEvent<PauseEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
