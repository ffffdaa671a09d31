package com.valsafen.android.internal.player.track.texttrack.cue

import androidx.media3.extractor.metadata.emsg.EventMessage
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * A cue of an emsg metadata track, carrying one event message.
 */
class EmsgTextTrackCue(
    id: String,
    uid: Int,
    startTime: Duration,
    endTime: Duration,
    val message: EventMessage,
) : TextCue(id, uid, startTime.toDouble(DurationUnit.SECONDS), endTime.toDouble(DurationUnit.SECONDS), message)
