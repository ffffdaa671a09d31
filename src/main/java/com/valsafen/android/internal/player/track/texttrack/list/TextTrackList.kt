/*
 * Keeps an ordered set of text tracks and reports membership changes. A track that is added or
 * removed produces exactly one add-track or remove-track event, while a duplicate add or the
 * removal of an absent track produces none. The tracks live in a copy-on-write array, so iteration
 * works on a snapshot.
 */
package com.valsafen.android.internal.player.track.texttrack.list

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.internal.event.EventDispatcher
import com.valsafen.android.internal.event.track.TrackEventTypes
import com.valsafen.android.internal.event.track.texttrack.list.TextAddTrackEvent
import com.valsafen.android.internal.event.track.texttrack.list.TextRemoveTrackEvent
import com.valsafen.android.internal.event.track.texttrack.list.TextTrackListChangeEvent
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The text tracks of the current source. Adding and removing a track dispatch add-track and
 * remove-track events. With [listenToTrackChanges], a change of a track in the list is also
 * re-dispatched as a list change event; a list that receives those events from elsewhere passes
 * false.
 */
open class TextTrackList(private val listenToTrackChanges: Boolean = true) : EventDispatcher<TrackListEvent<*, *>>(), Iterable<TextTrack> {

    private val tracks = CopyOnWriteArrayList<TextTrack>()

    private val trackChangeListener = EventListener<ChangeEvent> { onTrackChange(it) }

    fun length(): Int = tracks.size

    fun getItem(index: Int): TextTrack = tracks[index]

    override fun iterator(): Iterator<TextTrack> = tracks.iterator()

    fun containsTrack(track: TextTrack): Boolean = tracks.contains(track)

    fun addTrack(track: TextTrack) {
        if (!tracks.addIfAbsent(track)) {
            return
        }
        // Only TextTrackImpl instances can be listened to; other TextTrack implementations are
        // listed, but their changes never reach this list's listeners.
        if (listenToTrackChanges) {
            (track as? TextTrackImpl)?.addEventListener(TextTrackEventTypes.CHANGE, trackChangeListener)
        }
        dispatchEvent(TextAddTrackEvent(TrackEventTypes.TEXT_ADDTRACK, Date(), track))
    }

    fun removeTrack(track: TextTrack) {
        if (!tracks.remove(track)) {
            return
        }
        (track as? TextTrackImpl)?.removeEventListener(TextTrackEventTypes.CHANGE, trackChangeListener)
        dispatchEvent(TextRemoveTrackEvent(TrackEventTypes.TEXT_REMOVETRACK, Date(), track))
    }

    fun clear() {
        // Each track removed here dispatches its own remove-track event, so clearing three tracks
        // sends three events. The snapshot iterator lets the loop remove from the list it walks.
        for (track in tracks) {
            removeTrack(track)
        }
    }

    fun onTrackChange(event: ChangeEvent) {
        // The track's CHANGE event is re-sent under TEXT_LIST_CHANGE, carrying the same track.
        dispatchEvent(TextTrackListChangeEvent(TrackEventTypes.TEXT_LIST_CHANGE, Date(), event.track))
    }
}
