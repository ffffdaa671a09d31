/*
 * Reports a playback rate change with the position at which it happened; the type is fixed to
 * PlayerEventTypes.RATECHANGE, and both numbers are stored as given.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.RateChangeEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the new playback rate.
 */
public class RateChangeEventImpl extends BaseEvent<RateChangeEvent> implements RateChangeEvent {

    private final double currentTime;
    /**
     * No range is enforced, so zero or negative rates reach listeners unchanged.
     */
    private final double playbackRate;

    public RateChangeEventImpl(Date date, double currentTime, double playbackRate) {
        super(PlayerEventTypes.RATECHANGE, date);
        this.currentTime = currentTime;
        this.playbackRate = playbackRate;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public double getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public String toString() {
        // For position 12.5 and rate 2.0 the field text becomes RateChangeEvent{currentTime=12.5,
        // playbackRate=2.0 before it reaches EventStringBuilder.build.
        return EventStringBuilder.build(new StringBuilder("RateChangeEvent{currentTime=").append(currentTime).append(", playbackRate=").append(playbackRate), super.toString(), " }");
    }
}
