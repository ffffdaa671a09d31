/*
 * Abstract base for cue events. It stores one TextTrackCue next to BaseEvent's type and timestamp
 * and returns it through getCue, which subclasses inherit unchanged.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

public abstract class AbstractTextTrackCueEvent<E extends TextTrackCueEvent<E>> extends BaseEvent<E> implements TextTrackCueEvent<E> {

    /**
     * Fixed at construction. Null is not rejected, and getCue then returns null.
     */
    private final TextTrackCue cue;

    /**
     * The raw EventType is handed to BaseEvent without being checked against E.
     */
    public AbstractTextTrackCueEvent(EventType type, Date timestamp, TextTrackCue cue) {
        super(type, timestamp);
        this.cue = cue;
    }

    @Override
    public TextTrackCue getCue() {
        return cue;
    }
}
