/*
 * Add-track event for a text track, typed against TrackListEventAlias, which serves both as the
 * event type parameter and as the implemented interface. AbstractTrackListEvent holds the track
 * and serves getTrack.
 */
package com.valsafen.android.internal.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import app.trackevents.TrackListEventAlias;

import java.util.Date;

public class TextAddTrackEvent extends AbstractTrackListEvent<TrackListEventAlias, TextTrack> implements TrackListEventAlias {

    public TextAddTrackEvent(EventType<TrackListEventAlias> type, Date timestamp, TextTrack track) {
        super(type, timestamp, track);
    }

    /**
     * The label sets this apart from the remove and list-change text events, which share the same
     * parent rendering.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("texttrack.list.AddTrackEvent{ "), super.toString(), " }");
    }
}
