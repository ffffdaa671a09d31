package com.valsafen.android.internal.player.track.texttrack.cue

import androidx.media3.common.text.Cue

/**
 * A subtitle or caption cue; [cue] is the media3 cue with its text or bitmap and layout.
 */
class TextCueImpl(
    id: String,
    uid: Int,
    startTime: Double,
    endTime: Double,
    val cue: Cue,
) : TextTrackCueImpl(id, uid, startTime, endTime, cue)
