/*
 * Abstract base for quality events that adds no state beyond BaseEvent. The EventType is taken
 * raw, so the constructor does not check it against E.
 */
package com.valsafen.android.internal.event.track.mediatrack.quality;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

public abstract class AbstractQualityEvent<E extends Event<E>> extends BaseEvent<E> implements Event<E> {

    public AbstractQualityEvent(EventType type, Date timestamp) {
        super(type, timestamp);
    }
}
