/*
 * Reports a change of the SourceDescription, fixed to PlayerEventTypes.SOURCECHANGE; unlike
 * CurrentSourceChangeEventImpl it takes its date from the caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.SourceChangeEvent;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the new source description, or null when cleared.
 */
public class SourceChangeEventImpl extends BaseEvent<SourceChangeEvent> implements SourceChangeEvent {

    private final SourceDescription source;

    public SourceChangeEventImpl(Date date, SourceDescription source) {
        super(PlayerEventTypes.SOURCECHANGE, date);
        this.source = source;
    }

    @Override
    public SourceDescription getSource() {
        return source;
    }

    @Override
    public String toString() {
        // With a null source, StringBuilder.append writes the text null, giving
        // SourceChangeEvent{source=null before the base text.
        return EventStringBuilder.build(new StringBuilder("SourceChangeEvent{source=").append(source), super.toString(), " }");
    }
}
