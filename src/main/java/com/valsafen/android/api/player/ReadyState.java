package com.valsafen.android.api.player;

/**
 * How much media around the playback position a player has. The order matters: states are compared.
 */
public enum ReadyState {
    /** Nothing is known about the source. */
    HAVE_NOTHING,
    /** The duration and tracks are known, but no media at the position. */
    HAVE_METADATA,
    /** Media at and a little ahead of the position. */
    HAVE_FUTURE_DATA,
    /** Enough media to play through. */
    HAVE_ENOUGH_DATA
}
