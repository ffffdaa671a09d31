/*
 * Wraps a ContentProtectionException so DRM failures travel through the same dispatcher as other
 * player events; listeners registered for the type passed to the constructor read the exception
 * through getErrorObject.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.error.ContentProtectionException;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.ContentProtectionErrorEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the DRM failure.
 */
public class ContentProtectionErrorEventImpl extends BaseEvent<ContentProtectionErrorEvent> implements ContentProtectionErrorEvent {

    private final ContentProtectionException errorObject;

    /**
     * Nothing checks errorObject here, so a null is stored and toString then shows
     * errorObject=null, since StringBuilder.append writes null as that text.
     */
    public ContentProtectionErrorEventImpl(EventType<ContentProtectionErrorEvent> type, Date date, ContentProtectionException errorObject) {
        super(type, date);
        this.errorObject = errorObject;
    }

    @Override
    public ContentProtectionException getErrorObject() {
        return errorObject;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("ContentProtectionErrorEvent{errorObject=").append(errorObject), super.toString(), " }");
    }
}
