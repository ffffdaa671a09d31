/*
 * Reports a finished seek with the position after it; it is bound to PlayerEventTypes.SEEKED, so
 * its listeners are kept apart from those of SeekingEventImpl.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.SeekedEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when a seek completes.
 */
public class SeekedEventImpl extends BaseEvent<SeekedEvent> implements SeekedEvent {

    private final double currentTime;

    /**
     * The date is whatever the caller passes, so matching it with a SeekingEventImpl by time
     * depends on the caller's stamps.
     */
    public SeekedEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.SEEKED, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("SeekedEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
