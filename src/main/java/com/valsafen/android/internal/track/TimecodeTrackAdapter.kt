/*
 * Turns timecode metadata entries into a timecode text track. Each entry received with its
 * presentation time becomes one TimeCodeCue starting at that time, and the track is raised to
 * LOADED on the way.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.text.TimecodeMetadataEntry
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class TimecodeTrackAdapter(player: Media3ContentPlayer, trackGroup: Tracks.Group) : MetadataTrackAdapter<TimecodeMetadataEntry>(player, trackGroup, TextTrackType.TIMECODE) {

    override fun onMetadata(entry: TimecodeMetadataEntry, presentationTime: Duration) {
        // An entry with an unset presentation time throws IllegalStateException instead of
        // yielding a cue.
        check(presentationTime != C.TIME_UNSET.toDuration(DurationUnit.MICROSECONDS))

        track.addCue(
            TimeCodeCue(
                startTimestamp = presentationTime,
                timeCode = entry,
            )
        )
        // Only raises the state; a state at or above LOADED is left as is.
        track.readyState.takeIf {
            it < TextTrackReadyState.LOADED
        }?.let {
            track.setReadyState(TextTrackReadyState.LOADED)
        }
    }
}
