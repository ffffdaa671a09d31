/*
 * Turns ID3 frames into cues on an ID3 metadata text track and gives each cue an end time so that
 * cues run back to back. A new cue ends where the next later cue starts, and the cues just before
 * it now end where it starts. Frames that toTheo cannot convert are dropped before any cue is
 * touched.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.Tracks
import androidx.media3.extractor.metadata.id3.Id3Frame
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.metadata.id3.toTheo
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.cue.Id3TextTrackCue
import kotlin.time.Duration
import kotlin.time.DurationUnit

class Id3TextTrackAdapter(
    player: Media3ContentPlayer,
    trackGroup: Tracks.Group,
) : MetadataTrackAdapter<Id3Frame>(player, trackGroup, TextTrackType.ID3) {

    override fun onMetadata(entry: Id3Frame, time: Duration) {
        // Cue times on this track are seconds held as a Double.
        val startTime = time.toDouble(DurationUnit.SECONDS)

        val id3Frame = entry.toTheo() ?: return

        val androidCue = Id3TextTrackCue("", TrackIdGenerator.nextCueUid(), startTime, Double.POSITIVE_INFINITY, id3Frame)

        // Each cue lasts until the next cue starts
        val cues = track.cues
        val cueList = cues.asList()
        if (cueList.isNotEmpty()) {
            // This branch handles frames arriving in time order: every cue sharing the latest
            // start time is closed at the new start. For example, with cues at 4, 6, 6 and a new
            // one at 9, both cues at 6 end at 9 and the new cue stays open-ended.
            if ((cues.last() as TextTrackCue).startTime < androidCue.startTime) {
                var index = cueList.lastIndex
                val androidCueTime = androidCue.startTime
                val cueTime = cueList[index].startTime

                while (index > -1 && (cueList[index].startTime == cueTime)) {
                    (cueList[index--]).endTime = androidCueTime
                }

            } else {
                val first = cueList.first()
                // A cue earlier than all others ends where the first cue starts and closes no
                // other cue.
                if (first.startTime > androidCue.startTime) {
                    androidCue.endTime = first.startTime

                } else {
                    var index = cues.findCueIndex(androidCue)
                    // A negative result is read as -(insertion point + 1). With cues at 2, 2, 5
                    // and a new start of 3, index -3 gives insertion point 2, so the new cue ends
                    // at 5 and both cues at 2 end at 3. A non-negative result leaves every end
                    // time as it is.
                    if (index < 0) {
                        var x = -(index + 1) - 1
                        cueList.getOrNull(-(index + 1))?.let {
                            androidCue.endTime = it.startTime
                        }
                        cueList.getOrNull(x)?.let {
                            if (it.startTime < androidCue.startTime) {
                                val androidCueTime = androidCue.startTime

                                val cueTime = cueList[x].startTime
                                while (x > -1 && (cueList[x].startTime == cueTime)) {
                                    (cueList[x--]).endTime = androidCueTime
                                }

                            }
                        }
                    }
                }
            }
        }

        // The cue is added only after end times are settled, so the search above never sees it.
        track.addCue(androidCue)
        if (track.readyState < TextTrackReadyState.LOADED) {
            track.readyState = TextTrackReadyState.LOADED
        }
    }
}
