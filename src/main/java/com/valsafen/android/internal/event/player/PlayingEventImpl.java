/*
 * Carries the position at which playback got going, bound to PlayerEventTypes.PLAYING; none of its
 * fields can be reassigned after construction.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched when playback actually starts or resumes.
 */
public class PlayingEventImpl extends BaseEvent<PlayingEvent> implements PlayingEvent {

    private final double currentTime;

    public PlayingEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.PLAYING, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        // The base text from BaseEvent.toString, holding type and date, is passed as a separate
        // argument rather than appended to the builder here.
        return EventStringBuilder.build(new StringBuilder("PlayingEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
