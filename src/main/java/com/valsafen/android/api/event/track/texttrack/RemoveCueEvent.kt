package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * Dispatched by a text track when a cue is removed from it.
 */
interface RemoveCueEvent : Event<RemoveCueEvent> {
    val cue: TextTrackCue
}
