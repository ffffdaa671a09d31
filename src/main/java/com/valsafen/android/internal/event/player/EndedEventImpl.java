/*
 * Marks the end of playback with the position at that moment; the type is fixed to
 * PlayerEventTypes.ENDED, so only listeners of that type and "all" listeners see it.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.EndedEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when playback reaches the end.
 */
public class EndedEventImpl extends BaseEvent<EndedEvent> implements EndedEvent {

    private final double currentTime;

    /**
     * The date comes from the caller, so it can differ from the time the object is built.
     */
    public EndedEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.ENDED, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("EndedEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
