/*
 * Reports a stall with the position at which it occurred, bound to PlayerEventTypes.WAITING; like
 * the other fixed-type events, only date and position come from the caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.WaitingEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when playback stalls for lack of data.
 */
public class WaitingEventImpl extends BaseEvent<WaitingEvent> implements WaitingEvent {

    private final double currentTime;

    public WaitingEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.WAITING, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        // The event classes here that override toString share this three-part call to
        // EventStringBuilder.build, so a change to its format changes their text together.
        return EventStringBuilder.build(new StringBuilder("WaitingEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
