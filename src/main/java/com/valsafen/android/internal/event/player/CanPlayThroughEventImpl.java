/*
 * Immutable event for the rise to the highest ready state, carrying only the playback position; a
 * dispatcher routes it by the type given at construction.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.CanPlayThroughEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when the ready state rises to HAVE_ENOUGH_DATA.
 */
public class CanPlayThroughEventImpl extends BaseEvent<CanPlayThroughEvent> implements CanPlayThroughEvent {

    private final double currentTime;

    public CanPlayThroughEventImpl(EventType<CanPlayThroughEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        // The field text, the base text holding type and date, and the closing " }" are passed to
        // EventStringBuilder.build, whose return value is the result.
        return EventStringBuilder.build(new StringBuilder("CanPlayThroughEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
