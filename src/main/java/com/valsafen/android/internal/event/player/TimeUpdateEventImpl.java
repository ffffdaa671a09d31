/*
 * Reports the playback position under the fixed type PlayerEventTypes.TIMEUPDATE. It holds two
 * Date values: the event's own date, set by the caller for the base class, and the program
 * date-time field, which is stored separately and never derived from the first.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the playback position and, for streams with one, its wall-clock time.
 */
public class TimeUpdateEventImpl extends BaseEvent<TimeUpdateEvent> implements TimeUpdateEvent {

    private final double currentTime;
    /**
     * Stored without a null check; when null, toString writes currentProgramDateTime=null.
     */
    private final Date currentProgramDateTime;

    public TimeUpdateEventImpl(Date date, double currentTime, Date currentProgramDateTime) {
        super(PlayerEventTypes.TIMEUPDATE, date);
        this.currentTime = currentTime;
        this.currentProgramDateTime = currentProgramDateTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public Date getCurrentProgramDateTime() {
        return currentProgramDateTime;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("TimeUpdateEvent{currentTime=").append(currentTime).append(", currentProgramDateTime=").append(currentProgramDateTime), super.toString(), " }");
    }
}
