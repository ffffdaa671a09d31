package com.valsafen.android.api.event.player

/**
 * Dispatched while media data is being loaded.
 */
interface ProgressEvent : PlayerEvent<ProgressEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
