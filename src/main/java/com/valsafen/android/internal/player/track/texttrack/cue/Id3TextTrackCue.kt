package com.valsafen.android.internal.player.track.texttrack.cue

import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame

/**
 * A cue of an ID3 metadata track, carrying one frame.
 */
class Id3TextTrackCue(
    id: String,
    uid: Int,
    startTime: Double,
    endTime: Double,
    val frame: ID3Frame,
) : TextCue(id, uid, startTime, endTime, frame)
