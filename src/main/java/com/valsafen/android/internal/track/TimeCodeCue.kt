/*
 * Represents a timecode entry as a zero-length text cue at the given timestamp, whose content is a
 * JSON object of hours, minutes, seconds and frames.
 */
package com.valsafen.android.internal.track

import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue
import com.valsafen.android.internal.text.TimecodeMetadataEntry
import org.json.JSONObject
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Start and end are the same value in seconds, e.g. 90.5 for 1m30.5s; the id stays empty while the
 * uid comes from TrackIdGenerator.
 */
internal class TimeCodeCue(
    startTimestamp: Duration,
    timeCode: TimecodeMetadataEntry,
) : TextCue(
    id = "",
    uid = TrackIdGenerator.nextCueUid(),
    startTime = startTimestamp.toDouble(DurationUnit.SECONDS),
    endTime = startTimestamp.toDouble(DurationUnit.SECONDS),
    content = JSONObject(
        mapOf(
            "hours" to timeCode.hours,
            "minutes" to timeCode.minutes,
            "seconds" to timeCode.seconds,
            "frames" to timeCode.frames,
        )
    ),
)
