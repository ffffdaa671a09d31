package com.valsafen.android.api.player;

/**
 * How the video is fitted into its view.
 */
public enum AspectRatio {
    /** Scaled to fit the view, keeping its aspect ratio. */
    FIT,
    /** Scaled to fill the view, keeping its aspect ratio; the excess is cut off. */
    FILL,
    /** Stretched to the view. */
    ASPECT_FILL
}
