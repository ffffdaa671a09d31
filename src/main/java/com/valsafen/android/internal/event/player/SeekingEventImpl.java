/*
 * Has the same shape as SeekedEventImpl but its own type, PlayerEventTypes.SEEKING, so each of the
 * two has a separate listener list.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.SeekingEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when a seek starts.
 */
public class SeekingEventImpl extends BaseEvent<SeekingEvent> implements SeekingEvent {

    private final double currentTime;

    /**
     * Only the date and position vary per instance; callers cannot choose another type.
     */
    public SeekingEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.SEEKING, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("SeekingEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
