package com.valsafen.android.api.player;

/**
 * How much of a source the player loads before playback is asked for.
 */
public enum PreloadType {
    /** Nothing. */
    NONE,
    /** The manifest and the track information. */
    METADATA,
    /** Media too, so that playback starts at once. */
    AUTO
}
