package com.valsafen.android.api.player.track.texttrack

import com.valsafen.android.api.player.track.Track

/**
 * A subtitle, caption or metadata track.
 */
interface TextTrack : Track {
    /** Whether the track is disabled, loaded but hidden, or showing. */
    var mode: TextTrackMode

    /** The format of the track's cues. */
    val type: TextTrackType
}
