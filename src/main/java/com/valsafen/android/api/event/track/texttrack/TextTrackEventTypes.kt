package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.event.EventType

/**
 * The types of the events a text track dispatches.
 */
object TextTrackEventTypes {
    /** A cue was added to the track. */
    @JvmField
    val ADDCUE: EventType<AddCueEvent> = TextTrackEventType("addcue")

    /** A cue was removed from the track. */
    @JvmField
    val REMOVECUE: EventType<RemoveCueEvent> = TextTrackEventType("removecue")

    /** The track's active cues changed. */
    @JvmField
    val CUECHANGE: EventType<CueChangeEvent> = TextTrackEventType("cuechange")

    /** The track changed, e.g. its mode. */
    @JvmField
    val CHANGE: EventType<ChangeEvent> = TextTrackEventType("change")
}

private class TextTrackEventType<E>(override val name: String) : EventType<E> {
    override fun toString(): String = name
}
