/*
 * Carries the added cue to listeners through the public AddCueEvent interface; the constructor
 * fixes the event type, so only the time and the cue are passed.
 */
package com.valsafen.android.internal.event.track.texttrack;

import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.track.TrackEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched by a text track when a cue is added to it.
 */
public class TextTrackAddCueEvent extends TrackEvent<AddCueEvent> implements AddCueEvent {

    private final TextTrackCue cue;

    public TextTrackAddCueEvent(Date timestamp, TextTrackCue cue) {
        super(TextTrackEventTypes.ADDCUE, timestamp);
        this.cue = cue;
    }

    @Override
    public TextTrackCue getCue() {
        return cue;
    }

    @Override
    public String toString() {
        // The cue part, the base event's string and the closing brace go to EventStringBuilder to
        // join, in that order.
        return EventStringBuilder.build(new StringBuilder("texttrack.AddCueEvent{cue=").append(cue), super.toString(), " }");
    }
}
