/*
 * Immutable record of one ready-state rise, holding the playback position at that moment; a
 * dispatcher finds its listeners by looking up the type passed to the constructor.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.CanPlayEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when the ready state rises to HAVE_FUTURE_DATA.
 */
public class CanPlayEventImpl extends BaseEvent<CanPlayEvent> implements CanPlayEvent {

    private final double currentTime;

    /**
     * The caller chooses the type, so listeners registered under a different EventType instance
     * never receive this event.
     */
    public CanPlayEventImpl(EventType<CanPlayEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("CanPlayEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
