package com.valsafen.android.api.player.track.texttrack.cue

/**
 * One cue of a text track.
 */
interface TextTrackCue {
    /** The time, in seconds, at which the cue becomes active. */
    val startTime: Double
}
