package com.valsafen.android.internal.event.track;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

/**
 * Base of the events a single track dispatches.
 */
public abstract class TrackEvent<E> extends BaseEvent<E> {

    public TrackEvent(EventType<E> type, Date timestamp) {
        super(type, timestamp);
    }
}
