/*
 * Holds the audio track that changed and hands it to listeners through the public audio
 * ChangeEvent interface; the constructor fixes the event type, so a caller supplies only the time
 * and the track.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio;

import com.valsafen.android.api.event.track.mediatrack.audio.ChangeEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.track.TrackEvent;
import com.valsafen.android.internal.event.track.TrackEventTypes;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched by an audio track when it changes, e.g. it is enabled or disabled.
 */
public class AudioTrackChangeEvent extends TrackEvent<ChangeEvent> implements ChangeEvent {

    private final MediaTrack<AudioQuality> track;

    public AudioTrackChangeEvent(Date timestamp, MediaTrack<AudioQuality> track) {
        super(TrackEventTypes.AUDIO_CHANGE, timestamp);
        this.track = track;
    }

    @Override
    public MediaTrack<AudioQuality> getTrack() {
        return track;
    }

    @Override
    public String toString() {
        // The track part, the base TrackEvent's string and the closing brace are given to
        // EventStringBuilder to join, in that order.
        return EventStringBuilder.build(new StringBuilder("audio.ChangeEvent{track=").append(track), super.toString(), " }");
    }
}
