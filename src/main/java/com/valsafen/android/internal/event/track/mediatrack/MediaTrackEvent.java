package com.valsafen.android.internal.event.track.mediatrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.track.TrackEvent;
import com.valsafen.android.internal.player.track.mediatrack.quality.QualityList;

import java.util.Date;

/**
 * Base of the media track events that carry a list of qualities of type Q.
 */
public abstract class MediaTrackEvent<Q extends Quality, E> extends TrackEvent<E> {

    protected final QualityList<Q> qualities;

    public MediaTrackEvent(EventType<E> type, Date timestamp, QualityList<Q> qualities) {
        super(type, timestamp);
        this.qualities = qualities;
    }

    public QualityList<Q> getQualities() {
        return qualities;
    }
}
