/*
 * Three fields, the playback position, an init data type string and the init data string, are
 * fixed at construction and read through getters, while routing uses the type supplied by the
 * caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.EncryptedEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries one scheme's DRM init data, Base64-encoded.
 */
public class EncryptedEventImpl extends BaseEvent<EncryptedEvent> implements EncryptedEvent {

    private final double currentTime;
    private final String initDataType;
    private final String initData;

    public EncryptedEventImpl(EventType<EncryptedEvent> type, Date date, double currentTime, String initDataType, String initData) {
        super(type, date);
        this.currentTime = currentTime;
        this.initDataType = initDataType;
        this.initData = initData;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public String getInitDataType() {
        return initDataType;
    }

    @Override
    public String getInitData() {
        return initData;
    }

    @Override
    public String toString() {
        // The full initData string is written into the text, so large init data yields a long
        // toString result.
        return EventStringBuilder.build(new StringBuilder("EncryptedEvent{currentTime=").append(currentTime).append(", initDataType=").append(initDataType).append(", initData=").append(initData), super.toString(), " }");
    }
}
