/*
 * Cue-change event for a text track. It keeps the track in its own field instead of going through
 * AbstractTrackListEvent, and exposes it through getTextTrack.
 */
package com.valsafen.android.internal.event.track.texttrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.CueChangeEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.track.TrackEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public class TextTrackCueChangeEvent extends TrackEvent<CueChangeEvent> implements CueChangeEvent {

    /**
     * Set once in the constructor and never reassigned. A null track is accepted, and it renders
     * as "track=null".
     */
    private final TextTrack track;

    public TextTrackCueChangeEvent(EventType<CueChangeEvent> type, Date timestamp, TextTrack track) {
        super(type, timestamp);
        this.track = track;
    }

    @Override
    public TextTrack getTextTrack() {
        return track;
    }

    @Override
    public String toString() {
        // The track is printed before the superclass rendering, so it appears first in log output.
        return EventStringBuilder.build(new StringBuilder("texttrack.CueChangeEvent{track=").append(track), super.toString(), " }");
    }
}
