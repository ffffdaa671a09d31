/*
 * Keeps an ordered set of audio tracks and bridges their events. Each MediaTrackImpl that is added
 * gets the list's single shared listener for AUDIO_CHANGE, whose callback re-sends the track's
 * change as an AUDIO_LIST_CHANGE event carrying that track. Removing a track detaches that
 * listener but dispatches no event of its own.
 */
package com.valsafen.android.internal.player.track.mediatrack.list

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.audio.ChangeEvent
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.event.EventDispatcher
import com.valsafen.android.internal.event.track.TrackEventTypes
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioAddTrackEvent
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioTrackListChangeEvent
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The audio tracks of the current source. Adding a track dispatches an add-track event; a change
 * of a track in the list is re-dispatched as a list change event.
 */
open class AudioTrackList : EventDispatcher<TrackListEvent<*, *>>(), Iterable<MediaTrack<AudioQuality>> {

    /**
     * A copy-on-write array, so reads and iterators work on a snapshot while tracks are added or
     * removed.
     */
    private val tracks = CopyOnWriteArrayList<MediaTrack<AudioQuality>>()

    private val trackChangeListener = EventListener<ChangeEvent> { onTrackChange(it) }

    fun length(): Int = tracks.size

    fun getItem(index: Int): MediaTrack<AudioQuality> = tracks[index]

    override fun iterator(): Iterator<MediaTrack<AudioQuality>> = tracks.iterator()

    fun containsTrack(track: MediaTrack<AudioQuality>): Boolean = tracks.contains(track)

    fun addTrack(track: MediaTrack<AudioQuality>) {
        // addIfAbsent makes a second add of the same track a no-op, so the listener is never
        // attached twice and no second add event goes out.
        if (!tracks.addIfAbsent(track)) {
            return
        }
        (track as? MediaTrackImpl<*>)?.addEventListener(TrackEventTypes.AUDIO_CHANGE, trackChangeListener)
        dispatchEvent(AudioAddTrackEvent(TrackEventTypes.AUDIO_ADDTRACK, Date(), track))
    }

    fun removeTrack(track: MediaTrack<AudioQuality>) {
        if (tracks.remove(track)) {
            (track as? MediaTrackImpl<*>)?.removeEventListener(TrackEventTypes.AUDIO_CHANGE, trackChangeListener)
        }
    }

    fun clear() {
        // The loop walks a snapshot, so removing each track inside it is allowed and reaches every
        // track present when clear began.
        for (track in tracks) {
            removeTrack(track)
        }
    }

    fun onTrackChange(event: ChangeEvent) {
        dispatchEvent(AudioTrackListChangeEvent(TrackEventTypes.AUDIO_LIST_CHANGE, Date(), event.track))
    }
}
