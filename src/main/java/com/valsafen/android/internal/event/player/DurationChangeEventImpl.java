/*
 * Immutable event holding a new media duration, routed by the dispatcher under whatever
 * DurationChangeEvent type the creator passes in.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.DurationChangeEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the new duration in seconds.
 */
public class DurationChangeEventImpl extends BaseEvent<DurationChangeEvent> implements DurationChangeEvent {

    /**
     * No range check is made, so any double, including NaN or infinity, is stored, handed to
     * listeners and printed as given.
     */
    private final double duration;

    public DurationChangeEventImpl(EventType<DurationChangeEvent> type, Date date, double duration) {
        super(type, date);
        this.duration = duration;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("DurationChangeEvent{duration=").append(duration), super.toString(), " }");
    }
}
