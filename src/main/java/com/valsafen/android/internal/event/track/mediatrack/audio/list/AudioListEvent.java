package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

/**
 * An audio track list event that adds an audio track.
 */
public interface AudioListEvent extends TrackListEvent<AudioListEvent, MediaTrack<AudioQuality>> {
}
