package com.valsafen.android.api.event.track.mediatrack.video

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * Dispatched when a video track changes, e.g. it is enabled.
 */
interface ChangeEvent : Event<ChangeEvent> {
    val track: MediaTrack<VideoQuality>
}
