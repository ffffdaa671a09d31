/*
 * Event for a change of the active video quality, built on AudioQualityChangedEvent with
 * VideoQuality as its quality type. The quality field read in toString is inherited.
 */
package com.valsafen.android.internal.event.track.mediatrack.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.mediatrack.audio.AudioQualityChangedEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public class VideoActiveQualityChangedEvent extends AudioQualityChangedEvent<VideoQuality, VideoQualityEvent> implements VideoQualityEvent {

    public VideoActiveQualityChangedEvent(EventType<VideoQualityEvent> type, Date timestamp, VideoQuality quality) {
        super(type, timestamp, quality);
    }

    /**
     * Starts the string with the quality, then adds the superclass rendering. A null quality shows
     * as "null" through StringBuilder.append.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("video.ActiveQualityChangedEvent{quality=").append(quality), super.toString(), " }");
    }
}
