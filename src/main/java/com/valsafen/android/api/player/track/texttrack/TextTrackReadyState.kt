package com.valsafen.android.api.player.track.texttrack

/**
 * The loading state of a text track's cues. The order matters: states are compared, e.g.
 * `readyState < LOADED`.
 */
enum class TextTrackReadyState {
    NONE,
    LOADED,
    ERROR,
}
