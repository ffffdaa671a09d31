/*
 * Records a pause with the position at that time; the constructor binds the type to
 * PlayerEventTypes.PAUSE, so callers choose only the date and position.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when the player becomes paused.
 */
public class PauseEventImpl extends BaseEvent<PauseEvent> implements PauseEvent {

    private final double currentTime;

    public PauseEventImpl(Date date, double currentTime) {
        // Fixing the type here means that, through EventDispatcher, every instance goes to the
        // PAUSE listeners first and then to any "all" listeners.
        super(PlayerEventTypes.PAUSE, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("PauseEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
