package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;

import java.util.Date;

/**
 * Base of every event: the type it is dispatched under and the time it was created.
 */
public abstract class BaseEvent<E> implements Event<E> {

    private final EventType<E> type;
    private final Date date;

    public BaseEvent(EventType<E> type, Date date) {
        this.type = type;
        this.date = date;
    }

    @Override
    public EventType<E> getType() {
        return type;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", date=" + date + "}";
    }
}
