/*
 * Immutable event with the playback position at the moment it is created; the caller picks its
 * EventType, which the dispatcher uses as the map key to find listeners.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.LoadedDataEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched once per load when HAVE_FUTURE_DATA is first reached.
 */
public class LoadedDataEventImpl extends BaseEvent<LoadedDataEvent> implements LoadedDataEvent {

    private final double currentTime;

    /**
     * currentTime is stored without checks, so negative or NaN values pass through to listeners
     * unchanged.
     */
    public LoadedDataEventImpl(EventType<LoadedDataEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("LoadedDataEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
