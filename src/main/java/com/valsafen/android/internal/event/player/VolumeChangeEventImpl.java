/*
 * Reports a new volume with the position at the change; bound to PlayerEventTypes.VOLUMECHANGE,
 * with both values stored as doubles and never checked.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.VolumeChangeEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the new volume.
 */
public class VolumeChangeEventImpl extends BaseEvent<VolumeChangeEvent> implements VolumeChangeEvent {

    private final double currentTime;
    /**
     * No range is enforced, so a value outside any expected scale is passed on as given.
     */
    private final double volume;

    public VolumeChangeEventImpl(Date date, double currentTime, double volume) {
        super(PlayerEventTypes.VOLUMECHANGE, date);
        this.currentTime = currentTime;
        this.volume = volume;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public double getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        // Volume 0.5 at position 10.0 gives the field text VolumeChangeEvent{currentTime=10.0,
        // volume=0.5 before the base text.
        return EventStringBuilder.build(new StringBuilder("VolumeChangeEvent{currentTime=").append(currentTime).append(", volume=").append(volume), super.toString(), " }");
    }
}
