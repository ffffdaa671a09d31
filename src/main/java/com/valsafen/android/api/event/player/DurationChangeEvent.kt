package com.valsafen.android.api.event.player

/**
 * Dispatched when the duration of the source changes.
 */
interface DurationChangeEvent : PlayerEvent<DurationChangeEvent> {
    /** The new duration in seconds; Infinity for a live stream, NaN when unknown. */
    val duration: Double
}
