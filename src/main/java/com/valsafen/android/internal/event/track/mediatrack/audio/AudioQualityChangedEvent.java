package com.valsafen.android.internal.event.track.mediatrack.audio;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.track.TrackEvent;

import java.util.Date;

/**
 * A change of a media track's active quality, carrying the new quality (null when none). Audio
 * tracks dispatch it as is; video tracks through VideoActiveQualityChangedEvent.
 */
public class AudioQualityChangedEvent<Q extends Quality, E> extends TrackEvent<E> {

    protected final Q quality;

    public AudioQualityChangedEvent(EventType<E> type, Date timestamp, Q quality) {
        super(type, timestamp);
        this.quality = quality;
    }

    public Q getQuality() {
        return quality;
    }
}
