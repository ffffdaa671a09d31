package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * Dispatched by a text track when its active cues change.
 */
interface CueChangeEvent : Event<CueChangeEvent> {
    val textTrack: TextTrack
}
