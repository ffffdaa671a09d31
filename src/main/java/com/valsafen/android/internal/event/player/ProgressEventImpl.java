/*
 * Reports loading progress with only the playback position; no buffered amount is kept, and the
 * EventType supplied by the caller decides which listeners receive it.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.ProgressEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched while media data is loaded.
 */
public class ProgressEventImpl extends BaseEvent<ProgressEvent> implements ProgressEvent {

    private final double currentTime;

    /**
     * Type and date go to BaseEvent before currentTime is set, as Java requires the super call to
     * come first.
     */
    public ProgressEventImpl(EventType<ProgressEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("ProgressEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
