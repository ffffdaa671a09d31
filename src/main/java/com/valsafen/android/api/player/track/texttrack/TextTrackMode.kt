package com.valsafen.android.api.player.track.texttrack

/**
 * The mode of a text track: DISABLED loads no cues, HIDDEN keeps cues up to date without showing
 * them, SHOWING also renders them.
 */
enum class TextTrackMode {
    DISABLED,
    HIDDEN,
    SHOWING,
}
