package com.valsafen.android.api.event.player

import java.util.Date

/**
 * Dispatched when the playback position changes.
 */
interface TimeUpdateEvent : PlayerEvent<TimeUpdateEvent> {
    /** The playback position, in seconds. */
    val currentTime: Double

    /** The wall-clock time of the position, for streams that carry one; null otherwise. */
    val currentProgramDateTime: Date?
}
