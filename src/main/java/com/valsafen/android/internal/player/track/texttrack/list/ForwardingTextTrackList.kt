/*
 * Mirrors the tracks of another TextTrackList, the current context, into this list and relays that
 * list's events. Add and remove events from the source add or remove the event's track here, and
 * any other event is re-dispatched synchronously. Replacing currentContext detaches from the old
 * source, drops its tracks and attaches to the new one. destroy detaches the listener from the
 * source.
 */
package com.valsafen.android.internal.player.track.texttrack.list

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import app.trackevents.TrackListEventAlias
import app.trackevents.TrackListEventAliasV2

class ForwardingTextTrackList(context: TextTrackList) : TextTrackList(false) {
    var currentContext = context
        set(newContext) {
            val oldContext = field
            // Assigning the same instance again returns at once, so its tracks are not removed and
            // added back.
            if (oldContext === newContext) {
                return
            }
            // Detaching first means that events the old source sends during the switch no longer
            // reach this list.
            oldContext.removeAllEventListener(forwardEvents)
            for (track in oldContext) {
                removeTrack(track)
            }
            field = newContext
            addTracksFrom(newContext)
        }

    private val forwardEvents: EventListener<TrackListEvent<*, *>> = EventListener { onTrackListEvent(it) }

    /**
     * A property setter does not run for its initial value, so the first source is attached here.
     */
    init {
        addTracksFrom(context)
    }

    private fun onTrackListEvent(event: TrackListEvent<*, *>) {
        when (event) {
            is TrackListEventAlias -> {
                addTrack(event.track as TextTrack)
            }
            is TrackListEventAliasV2 -> {
                removeTrack(event.track as TextTrack)
            }
            else -> {
                // Events that do not add or remove a track are passed on unchanged to this list's
                // own listeners.
                dispatchEventSync(event)
            }
        }
    }

    fun destroy() {
        currentContext.removeAllEventListener(forwardEvents)
        currentContext.forEach {
            removeTrack(it)
        }

        // Listeners registered on this list itself are dropped as well, after the source is
        // detached.
        removeAllEventListeners()
    }

    fun addTracksFrom(trackList: TextTrackList) {
        // For showing tracks, a change is triggered after they have been added.
        val showingTracks = mutableListOf<TextTrack>()
        // The showing tracks are collected before any track is added and before the listener is
        // registered.
        trackList.forEach {
            if (it.mode == TextTrackMode.SHOWING) {
                showingTracks.add(it)
            }
        }

        trackList.forEach(::addTrack)

        trackList.addAllEventListener(forwardEvents)

        // change() runs only after every track is in this list, and each showing track must be a
        // TextTrackImpl for the cast.
        showingTracks.forEach {
            (it as TextTrackImpl).change()
        }
    }
}
