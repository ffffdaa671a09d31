/*
 * Specialises the generic media track for video by filling in all three of its event hooks, so
 * enabling, a new active quality and new target qualities each reach listeners as video events.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.TrackEventTypes;
import com.valsafen.android.internal.event.track.mediatrack.video.VideoActiveQualityChangedEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.VideoTargetQualityChangedEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.VideoTrackChangeEvent;

import java.util.Date;
import java.util.List;

/**
 * A video track. It dispatches its change, active quality and target quality events under the
 * video types.
 */
public class VideoMediaTrackImpl extends MediaTrackImpl<VideoQuality> {

    public VideoMediaTrackImpl(String id, int uid, String label, String language, String kind, List<? extends VideoQuality> qualities, Adapter<VideoQuality> adapter) {
        super(id, uid, label, language, kind, qualities, adapter);
    }

    @Override
    protected void dispatchChange() {
        // Reached from setEnabled only when the state really changes, because the base class
        // returns early when the requested state is already the current one.
        dispatchEvent(new VideoTrackChangeEvent(new Date(), this));
    }

    @Override
    protected void dispatchActiveQualityChanged(VideoQuality quality) {
        dispatchEvent(new VideoActiveQualityChangedEvent(TrackEventTypes.VIDEO_ACTIVEQUALITYCHANGED, new Date(), quality));
    }

    /**
     * Runs after the base class has stored the new targets, so getTargetQualities() here returns
     * the list just set; after setTargetQuality(null) that is an empty list.
     */
    @Override
    protected void dispatchTargetQualitiesChanged() {
        dispatchEvent(new VideoTargetQualityChangedEvent(TrackEventTypes.VIDEO_TARGETQUALITYCHANGED, new Date(), getTargetQualities()));
    }
}
