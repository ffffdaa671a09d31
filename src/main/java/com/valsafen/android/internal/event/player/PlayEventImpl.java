/*
 * Records leaving the paused state together with the position; the type is always
 * PlayerEventTypes.PLAY and the date comes from the caller, so both are set before dispatch.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when the player leaves the paused state.
 */
public class PlayEventImpl extends BaseEvent<PlayEvent> implements PlayEvent {

    private final double currentTime;

    /**
     * An earlier or later date is accepted as is; nothing compares it with the current time.
     */
    public PlayEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.PLAY, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("PlayEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
