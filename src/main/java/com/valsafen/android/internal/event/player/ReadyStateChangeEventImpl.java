/*
 * Reports a new ReadyState with the position at that moment, always under
 * PlayerEventTypes.READYSTATECHANGE. Every level shares this one type, so a listener that cares
 * about a particular level must check getReadyState itself.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.ReadyStateChangeEvent;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the new ready state.
 */
public class ReadyStateChangeEventImpl extends BaseEvent<ReadyStateChangeEvent> implements ReadyStateChangeEvent {

    private final double currentTime;
    /**
     * Kept as the ReadyState object passed in; a null is not rejected and prints as null.
     */
    private final ReadyState readyState;

    public ReadyStateChangeEventImpl(Date date, double currentTime, ReadyState readyState) {
        super(PlayerEventTypes.READYSTATECHANGE, date);
        this.currentTime = currentTime;
        this.readyState = readyState;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public ReadyState getReadyState() {
        return readyState;
    }

    @Override
    public String toString() {
        // The two fields are joined with ", " in the order currentTime then readyState before the
        // base text is added.
        return EventStringBuilder.build(new StringBuilder("ReadyStateChangeEvent{currentTime=").append(currentTime).append(", readyState=").append(readyState), super.toString(), " }");
    }
}
