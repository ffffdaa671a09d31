/*
 * Carries no data beyond type and date, and inherits BaseEvent.toString, so it prints as
 * Event{type=..., date=...} without its own class name.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.LoadStartEvent;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

/**
 * Dispatched when loading of a source starts.
 */
public class LoadStartEventImpl extends BaseEvent<LoadStartEvent> implements LoadStartEvent {

    public LoadStartEventImpl(EventType<LoadStartEvent> type, Date date) {
        super(type, date);
    }
}
