/*
 * Self-typed event, with E being this class, that carries one video MediaTrack for a track-list
 * change. AbstractTrackListEvent stores the track and returns it from getTrack, and this class
 * only adds its own label to toString.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public class VideoTrackListChangeEvent extends AbstractTrackListEvent<VideoTrackListChangeEvent, MediaTrack<VideoQuality>> implements TrackListEvent<VideoTrackListChangeEvent, MediaTrack<VideoQuality>> {

    /**
     * The track is passed up unchanged. The parent's cast to T holds because this parameter is
     * already typed as MediaTrack<VideoQuality>.
     */
    public VideoTrackListChangeEvent(EventType<VideoTrackListChangeEvent> type, Date timestamp, MediaTrack<VideoQuality> track) {
        super(type, timestamp, track);
    }

    /**
     * Label first, then the parent's rendering with its track, then " }".
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("video.list.TrackListChangeEvent{ "), super.toString(), " }");
    }
}
