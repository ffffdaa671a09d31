/*
 * Keeps an ordered set of video tracks and bridges their events. Each MediaTrackImpl that is added
 * gets the list's single shared listener for VIDEO_CHANGE, whose callback re-sends the track's
 * change as a VIDEO_LIST_CHANGE event carrying that track. Removing a track detaches that listener
 * but dispatches no event of its own.
 */
package com.valsafen.android.internal.player.track.mediatrack.list

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.video.ChangeEvent
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.event.EventDispatcher
import com.valsafen.android.internal.event.track.TrackEventTypes
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoAddTrackEvent
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoTrackListChangeEvent
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The video tracks of the current source. Adding a track dispatches an add-track event; a change
 * of a track in the list is re-dispatched as a list change event.
 */
open class VideoTrackList : EventDispatcher<TrackListEvent<*, *>>(), Iterable<MediaTrack<VideoQuality>> {

    /**
     * A copy-on-write array, so reads and iterators work on a snapshot while tracks are added or
     * removed.
     */
    private val tracks = CopyOnWriteArrayList<MediaTrack<VideoQuality>>()

    private val trackChangeListener = EventListener<ChangeEvent> { onTrackChange(it) }

    fun length(): Int = tracks.size

    fun getItem(index: Int): MediaTrack<VideoQuality> = tracks[index]

    override fun iterator(): Iterator<MediaTrack<VideoQuality>> = tracks.iterator()

    fun containsTrack(track: MediaTrack<VideoQuality>): Boolean = tracks.contains(track)

    fun addTrack(track: MediaTrack<VideoQuality>) {
        // A repeated add of the same track returns here, so the listener is attached once and only
        // one add-track event is dispatched per track.
        if (!tracks.addIfAbsent(track)) {
            return
        }
        (track as? MediaTrackImpl<*>)?.addEventListener(TrackEventTypes.VIDEO_CHANGE, trackChangeListener)
        dispatchEvent(VideoAddTrackEvent(TrackEventTypes.VIDEO_ADDTRACK, Date(), track))
    }

    fun removeTrack(track: MediaTrack<VideoQuality>) {
        if (tracks.remove(track)) {
            (track as? MediaTrackImpl<*>)?.removeEventListener(TrackEventTypes.VIDEO_CHANGE, trackChangeListener)
        }
    }

    fun clear() {
        // Removing inside the loop is allowed because the copy-on-write iterator walks the
        // contents as they were when clear began.
        for (track in tracks) {
            removeTrack(track)
        }
    }

    fun onTrackChange(event: ChangeEvent) {
        dispatchEvent(VideoTrackListChangeEvent(TrackEventTypes.VIDEO_LIST_CHANGE, Date(), event.track))
    }
}
