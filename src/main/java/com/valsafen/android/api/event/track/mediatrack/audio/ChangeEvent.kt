package com.valsafen.android.api.event.track.mediatrack.audio

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

/**
 * Dispatched when an audio track changes, e.g. it is enabled.
 */
interface ChangeEvent : Event<ChangeEvent> {
    val track: MediaTrack<AudioQuality>
}
