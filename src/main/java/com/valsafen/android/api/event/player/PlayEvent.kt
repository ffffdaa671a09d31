package com.valsafen.android.api.event.player

/**
 * Dispatched when the player is asked to play (it leaves the paused state).
 */
interface PlayEvent : PlayerEvent<PlayEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
