/*
 * Event carrying the list of target video qualities. MediaTrackEvent receives the QualityList and
 * exposes it as the inherited qualities field, which toString joins into one line.
 */
package com.valsafen.android.internal.event.track.mediatrack.video;

import android.text.TextUtils;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.mediatrack.MediaTrackEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import com.valsafen.android.internal.player.track.mediatrack.quality.QualityList;

import java.util.Date;

public class VideoTargetQualityChangedEvent extends MediaTrackEvent<VideoQuality, VideoTargetQualityChangedEvent> implements AbstractTargetQualityChangedEvent<VideoTargetQualityChangedEvent> {

    /**
     * The list goes to MediaTrackEvent as is. Later changes to the same QualityList object are
     * visible through this event.
     */
    public VideoTargetQualityChangedEvent(EventType<VideoTargetQualityChangedEvent> type, Date timestamp, QualityList<VideoQuality> qualities) {
        super(type, timestamp, qualities);
    }

    /**
     * TextUtils.join uses each element's toString and puts a comma with no space between them, so
     * a list holding qualities A and B renders as "qualities=A,B". An empty list gives
     * "qualities=". A null list throws when join tries to iterate it.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("video.TargetQualityChangedEvent{qualities=").append(TextUtils.join(",", qualities)), super.toString(), " }");
    }
}
