package com.valsafen.android.api.event.player

/**
 * Dispatched when the size of the video changes.
 */
interface ResizeEvent : PlayerEvent<ResizeEvent> {
    val currentTime: Double

    /** The new video width, in pixels. */
    val width: Int

    /** The new video height, in pixels. */
    val height: Int
}
