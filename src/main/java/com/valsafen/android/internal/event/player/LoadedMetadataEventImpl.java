/*
 * Holds the playback position at the time it is built; routing depends entirely on the EventType
 * given by the caller, because the dispatcher looks listeners up by that object.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.LoadedMetadataEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Dispatched once per load when HAVE_METADATA is first reached.
 */
public class LoadedMetadataEventImpl extends BaseEvent<LoadedMetadataEvent> implements LoadedMetadataEvent {

    private final double currentTime;

    public LoadedMetadataEventImpl(EventType<LoadedMetadataEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String toString() {
        // Returns whatever EventStringBuilder.build gives for the field text, the base
        // type-and-date text and the closing " }".
        return EventStringBuilder.build(new StringBuilder("LoadedMetadataEvent{currentTime=").append(currentTime), super.toString(), " }");
    }
}
