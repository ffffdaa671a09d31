/*
 * Remove-track event for a text track, typed against TrackListEventAliasV2, which serves both as
 * the event type parameter and as the implemented interface. AbstractTrackListEvent holds the
 * track and serves getTrack.
 */
package com.valsafen.android.internal.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import app.trackevents.TrackListEventAliasV2;

import java.util.Date;

public class TextRemoveTrackEvent extends AbstractTrackListEvent<TrackListEventAliasV2, TextTrack> implements TrackListEventAliasV2 {

    public TextRemoveTrackEvent(EventType<TrackListEventAliasV2> type, Date timestamp, TextTrack track) {
        super(type, timestamp, track);
    }

    /**
     * The remove label is the only difference from the add event's string output.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("texttrack.list.RemoveTrackEvent{ "), super.toString(), " }");
    }
}
