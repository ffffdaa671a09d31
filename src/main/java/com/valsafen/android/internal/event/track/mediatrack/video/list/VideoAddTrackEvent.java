/*
 * Add-track event for one video MediaTrack. TrackListEventListener serves both as the event type
 * parameter of AbstractTrackListEvent and as the interface this class implements. Track storage
 * and getTrack come from the parent.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import trackevent.TrackListEventListener;

import java.util.Date;

public class VideoAddTrackEvent extends AbstractTrackListEvent<TrackListEventListener, MediaTrack<VideoQuality>> implements TrackListEventListener {

    public VideoAddTrackEvent(EventType<TrackListEventListener> type, Date timestamp, MediaTrack<VideoQuality> track) {
        super(type, timestamp, track);
    }

    /**
     * Only the label differs from the other add events. The track itself is rendered by the
     * parent's toString.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("video.list.AddTrackEvent{ "), super.toString(), " }");
    }
}
