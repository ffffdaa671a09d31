/*
 * Turns each Media3 event message into a cue on an EMSG metadata text track and marks the track
 * loaded once a cue arrives.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.Tracks
import androidx.media3.extractor.metadata.emsg.EventMessage
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.cue.EmsgTextTrackCue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class EmsgTextTrackAdapter(player: Media3ContentPlayer, trackGroup: Tracks.Group) : MetadataTrackAdapter<EventMessage>(player, trackGroup, TextTrackType.EMSG) {

    override fun onMetadata(entry: EventMessage, time: Duration) {
        // An unset duration gives an open-ended cue; otherwise, for example, time 10 s with
        // durationMs 2000 ends at 12 s.
        val endTime = if (entry.durationMs == C.TIME_UNSET) Duration.INFINITE else time + entry.durationMs.milliseconds
        val cue = EmsgTextTrackCue("", TrackIdGenerator.nextCueUid(), time, endTime, entry)

        track.addCue(cue)
        // readyState only moves up to LOADED, never back down.
        if (track.readyState < TextTrackReadyState.LOADED) {
            track.readyState = TextTrackReadyState.LOADED
        }
    }
}
