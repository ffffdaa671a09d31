/*
 * Shared base for track-list events. It keeps one track of type T next to BaseEvent's type and
 * timestamp, and it builds the "TrackListEvent{track=...}" text that subclasses wrap in their own
 * labels. Subclasses only pass their arguments through.
 */
package com.valsafen.android.internal.event.track.tracklist;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public abstract class AbstractTrackListEvent<E extends Event<E>, T extends Track> extends BaseEvent<E> implements TrackListEvent<E, T> {

    /**
     * Assigned once in the constructor. getTrack returns this same reference.
     */
    private final T track;

    public AbstractTrackListEvent(EventType type, Date timestamp, Track track) {
        super(type, timestamp);
        // Generic erasure means this cast is unchecked at runtime. A track of the wrong kind fails
        // only where a caller uses getTrack's result as T, so subclasses narrow the constructor
        // parameter to keep the types aligned.
        this.track = (T) track;
    }

    @Override
    public T getTrack() {
        return track;
    }

    /**
     * A null track renders as "track=null". Subclasses pass this string as the middle part of
     * their own output.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("TrackListEvent{track=").append(track), super.toString(), " }");
    }
}
