package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * Dispatched when a text track changes, e.g. its mode.
 */
interface ChangeEvent : Event<ChangeEvent> {
    val track: TextTrack
}
