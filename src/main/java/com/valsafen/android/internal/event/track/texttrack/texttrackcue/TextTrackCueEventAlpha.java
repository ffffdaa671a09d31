/*
 * Cue event that adds nothing to its base. It extends the raw AbstractTextTrackCueEvent, so E is
 * erased and getCue returns the stored TextTrackCue.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

import java.util.Date;

public class TextTrackCueEventAlpha extends AbstractTextTrackCueEvent implements TextTrackCueEvent {

    /**
     * The EventType<Object> fits the base's raw EventType parameter. The cue is stored by the
     * base.
     */
    public TextTrackCueEventAlpha(EventType<Object> type, Date timestamp, TextTrackCue cue) {
        super(type, timestamp, cue);
    }
}
