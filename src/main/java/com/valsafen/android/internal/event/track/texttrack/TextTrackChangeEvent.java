/*
 * Carries the changed text track to listeners through the public text ChangeEvent interface; the
 * constructor fixes the event type, so only the time and the track are passed.
 */
package com.valsafen.android.internal.event.track.texttrack;

import com.valsafen.android.api.event.track.texttrack.ChangeEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.track.TrackEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched by a text track when it changes, e.g. its mode.
 */
public class TextTrackChangeEvent extends TrackEvent<ChangeEvent> implements ChangeEvent {

    private final TextTrack track;

    public TextTrackChangeEvent(Date timestamp, TextTrack track) {
        super(TextTrackEventTypes.CHANGE, timestamp);
        this.track = track;
    }

    @Override
    public TextTrack getTrack() {
        return track;
    }

    @Override
    public String toString() {
        // The track part, the base event's string and the closing brace go to EventStringBuilder
        // to join, in that order.
        return EventStringBuilder.build(new StringBuilder("texttrack.ChangeEvent{track=").append(track), super.toString(), " }");
    }
}
