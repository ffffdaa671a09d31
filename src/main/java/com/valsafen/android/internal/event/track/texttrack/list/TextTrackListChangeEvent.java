/*
 * Self-typed event, with E being this class, carrying one TextTrack for a text track-list change.
 * The parent stores the track and serves getTrack.
 */
package com.valsafen.android.internal.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public class TextTrackListChangeEvent extends AbstractTrackListEvent<TextTrackListChangeEvent, TextTrack> implements TrackListEvent<TextTrackListChangeEvent, TextTrack> {

    /**
     * The TextTrack parameter guarantees that the parent's cast to T succeeds.
     */
    public TextTrackListChangeEvent(EventType<TextTrackListChangeEvent> type, Date timestamp, TextTrack track) {
        super(type, timestamp, track);
    }

    /**
     * Label first, then the parent's track rendering, then " }".
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("texttrack.list.TrackListChangeEvent{ "), super.toString(), " }");
    }
}
