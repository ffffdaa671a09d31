package com.valsafen.android.internal.player.track.texttrack.cue

/**
 * A cue whose interval can be moved as a whole, e.g. when a repeated cue is merged into it.
 */
open class TextTrackCueImpl(
    id: String,
    uid: Int,
    startTime: Double,
    endTime: Double,
    content: Any?,
) : TextCue(id, uid, startTime, endTime, content) {

    fun update(startTime: Double, endTime: Double) {
        this.startTime = startTime
        this.endTime = endTime
    }
}
