package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue

/**
 * Keeps the active cues of the registered text tracks in step with the player's position ("time
 * marches on"): on every time update and completed seek, and whenever [timeMarchesOn] is called
 * after cues arrived. A cue is active while startTime <= currentTime < endTime; a zero-length cue
 * is active exactly at its time. Disabled tracks have no active cues.
 */
class CueUpdater(private val player: ContentPlayer) {

    private val tracks = mutableListOf<TextTrackImpl>()

    private val onTime = EventListener<Any> { timeMarchesOn() }

    init {
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, onTime)
        player.addEventListener(PlayerEventTypes.SEEKED, onTime)
    }

    fun addTrack(track: TextTrackImpl) {
        if (track !in tracks) {
            tracks.add(track)
        }
    }

    fun removeTrack(track: TextTrackImpl) {
        if (tracks.remove(track)) {
            track.updateActiveCues(emptyList())
        }
    }

    /**
     * Forgets every track, clearing their active cues.
     */
    fun reset() {
        for (track in tracks.toList()) {
            removeTrack(track)
        }
    }

    fun timeMarchesOn() {
        val currentTime = player.currentTime
        for (track in tracks.toList()) {
            val active = if (track.mode == TextTrackMode.DISABLED) {
                emptyList()
            } else {
                track.cues.filter { it.isActiveAt(currentTime) }
            }
            track.updateActiveCues(active)
        }
    }

    private fun TextCue.isActiveAt(time: Double): Boolean =
        startTime <= time && (time < endTime || (startTime == endTime && time == startTime))
}
