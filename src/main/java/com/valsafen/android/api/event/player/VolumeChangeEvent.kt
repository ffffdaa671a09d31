package com.valsafen.android.api.event.player

/**
 * Dispatched when the volume or the muted state changes.
 */
interface VolumeChangeEvent : PlayerEvent<VolumeChangeEvent> {
    val currentTime: Double

    /** The new volume, from 0.0 to 1.0. */
    val volume: Double
}
