/*
 * Reports a completed DRM setup by carrying the key system string, while BaseEvent keeps the
 * dispatch type and the date; no field can be reassigned once built.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.ContentProtectionSuccessEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the key system that succeeded, or an empty string.
 */
public class ContentProtectionSuccessEventImpl extends BaseEvent<ContentProtectionSuccessEvent> implements ContentProtectionSuccessEvent {

    private final String keySystem;

    /**
     * The type comes from the caller rather than a fixed constant, so the same class can be
     * dispatched under any EventType of ContentProtectionSuccessEvent.
     */
    public ContentProtectionSuccessEventImpl(EventType<ContentProtectionSuccessEvent> type, Date date, String keySystem) {
        super(type, date);
        this.keySystem = keySystem;
    }

    @Override
    public String getKeySystem() {
        return keySystem;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("ContentProtectionSuccessEvent{keySystem=").append(keySystem), super.toString(), " }");
    }
}
