package com.valsafen.android.api.event.track.tracklist

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.Track

/**
 * An event of a track list (a track was added, removed or changed), carrying that track.
 */
interface TrackListEvent<E, T : Track> : Event<E> {
    val track: T
}
