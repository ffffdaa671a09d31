/*
 * Announces the TypedSource the player is loading, and unlike most events here it picks its own
 * type and date instead of taking them from the caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.CurrentSourceChangeEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the typed source the player loads; its date is the time of construction.
 */
public class CurrentSourceChangeEventImpl extends BaseEvent<CurrentSourceChangeEvent> implements CurrentSourceChangeEvent {

    private final TypedSource currentSource;

    public CurrentSourceChangeEventImpl(TypedSource currentSource) {
        // Always dispatched under PlayerEventTypes.CURRENTSOURCECHANGE and stamped when the object
        // is built; if EventDispatcherImpl posts it to the main looper, the date is earlier than
        // delivery.
        super(PlayerEventTypes.CURRENTSOURCECHANGE, new Date());
        this.currentSource = currentSource;
    }

    @Override
    public TypedSource getCurrentSource() {
        return currentSource;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("CurrentSourceChangeEvent{currentSource=").append(currentSource), super.toString(), " }");
    }
}
