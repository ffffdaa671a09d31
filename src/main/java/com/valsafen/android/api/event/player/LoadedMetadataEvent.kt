package com.valsafen.android.api.event.player

/**
 * Dispatched once per load when the ready state first reaches HAVE_METADATA.
 */
interface LoadedMetadataEvent : PlayerEvent<LoadedMetadataEvent> {
    /** The playback position, in seconds, when the event was dispatched. */
    val currentTime: Double
}
