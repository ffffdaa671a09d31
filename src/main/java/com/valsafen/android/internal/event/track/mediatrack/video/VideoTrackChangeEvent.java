/*
 * Holds the video track that changed and hands it to listeners through the public video
 * ChangeEvent interface; the constructor fixes the event type, so a caller supplies only the time
 * and the track.
 */
package com.valsafen.android.internal.event.track.mediatrack.video;

import com.valsafen.android.api.event.track.mediatrack.video.ChangeEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.TrackEvent;
import com.valsafen.android.internal.event.track.TrackEventTypes;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched by a video track when it changes, e.g. it is enabled or disabled.
 */
public class VideoTrackChangeEvent extends TrackEvent<ChangeEvent> implements ChangeEvent {

    private final MediaTrack<VideoQuality> track;

    public VideoTrackChangeEvent(Date timestamp, MediaTrack<VideoQuality> track) {
        super(TrackEventTypes.VIDEO_CHANGE, timestamp);
        this.track = track;
    }

    @Override
    public MediaTrack<VideoQuality> getTrack() {
        return track;
    }

    @Override
    public String toString() {
        // The track part, the base TrackEvent's string and the closing brace are given to
        // EventStringBuilder to join, in that order.
        return EventStringBuilder.build(new StringBuilder("video.ChangeEvent{track=").append(track), super.toString(), " }");
    }
}
