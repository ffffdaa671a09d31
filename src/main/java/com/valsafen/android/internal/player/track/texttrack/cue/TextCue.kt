package com.valsafen.android.internal.player.track.texttrack.cue

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

/**
 * A cue of a text track: an interval in seconds and its content (text, a JSON object, an ID3
 * frame, ...). Cues compare by identity. Changing the times of a cue that is in a track keeps
 * that track's cues in time order.
 */
open class TextCue(
    val id: String = "",
    val uid: Int = TrackIdGenerator.nextCueUid(),
    startTime: Double,
    endTime: Double,
    open val content: Any? = null,
) : TextTrackCue {

    /**
     * The track this cue was added to, or null.
     */
    var track: TextTrackImpl? = null

    override var startTime: Double = startTime
        set(value) {
            if (field != value) {
                field = value
                onTimesChanged()
            }
        }

    var endTime: Double = endTime
        set(value) {
            if (field != value) {
                field = value
                onTimesChanged()
            }
        }

    private fun onTimesChanged() {
        track?.cues?.mutate { true }
    }

    override fun toString(): String = "${javaClass.simpleName}{id=$id, uid=$uid, startTime=$startTime, endTime=$endTime, content=$content}"
}
