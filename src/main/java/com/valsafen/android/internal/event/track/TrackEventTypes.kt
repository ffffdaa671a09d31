/*
 * Defines the EventType keys under which track and track-list events are registered and
 * dispatched, exposed as static fields to Java through JvmField. Names repeat across keys, but
 * each key is its own TrackEventType object without equals or hashCode overrides, so the
 * ConcurrentHashMap in BaseEventDispatcher keeps them apart by identity.
 */
package com.valsafen.android.internal.event.track

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.mediatrack.audio.ChangeEvent as AudioChangeEvent
import com.valsafen.android.api.event.track.mediatrack.video.ChangeEvent as VideoChangeEvent
import com.valsafen.android.internal.event.track.mediatrack.audio.AudioQualityChangedEvent
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioListEvent
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioTrackListChangeEvent
import com.valsafen.android.internal.event.track.mediatrack.video.VideoQualityEvent
import com.valsafen.android.internal.event.track.mediatrack.video.VideoTargetQualityChangedEvent
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoTrackListChangeEvent
import com.valsafen.android.internal.event.track.texttrack.list.TextTrackListChangeEvent
import app.trackevents.TrackListEventAlias
import app.trackevents.TrackListEventAliasV2
import trackevent.TrackListEventListener

/**
 * The types of the events that media tracks and the track lists dispatch. Each is a singleton, so
 * listeners are looked up by identity.
 */
object TrackEventTypes {
    /**
     * Five keys, this one included, carry the name "change"; a listener added under AUDIO_CHANGE
     * lands in a different list from one added under VIDEO_CHANGE, although both keys print as
     * change.
     */
    @JvmField
    val AUDIO_CHANGE: EventType<AudioChangeEvent> = TrackEventType("change")
    @JvmField
    val AUDIO_ACTIVEQUALITYCHANGED: EventType<AudioQualityChangedEvent<*, *>> = TrackEventType("activequalitychanged")
    @JvmField
    val VIDEO_CHANGE: EventType<VideoChangeEvent> = TrackEventType("change")
    @JvmField
    val VIDEO_ACTIVEQUALITYCHANGED: EventType<VideoQualityEvent> = TrackEventType("activequalitychanged")
    @JvmField
    val VIDEO_TARGETQUALITYCHANGED: EventType<VideoTargetQualityChangedEvent> = TrackEventType("targetqualitychanged")

    /**
     * The track-list keys reuse names of other keys: AUDIO_ADDTRACK, VIDEO_ADDTRACK and
     * TEXT_ADDTRACK are three distinct objects that all print as addtrack.
     */
    @JvmField
    val AUDIO_ADDTRACK: EventType<AudioListEvent> = TrackEventType("addtrack")
    @JvmField
    val AUDIO_LIST_CHANGE: EventType<AudioTrackListChangeEvent> = TrackEventType("change")
    @JvmField
    val VIDEO_ADDTRACK: EventType<TrackListEventListener> = TrackEventType("addtrack")
    @JvmField
    val VIDEO_LIST_CHANGE: EventType<VideoTrackListChangeEvent> = TrackEventType("change")
    @JvmField
    val TEXT_ADDTRACK: EventType<TrackListEventAlias> = TrackEventType("addtrack")
    @JvmField
    val TEXT_REMOVETRACK: EventType<TrackListEventAliasV2> = TrackEventType("removetrack")
    @JvmField
    val TEXT_LIST_CHANGE: EventType<TextTrackListChangeEvent> = TrackEventType("change")
}

/**
 * Holds only a name, used by toString; equality falls back to identity, so a second
 * TrackEventType("change") would be a key no existing listener is registered under.
 */
private class TrackEventType<E>(override val name: String) : EventType<E> {
    override fun toString(): String = name
}
