/*
 * Reports new video dimensions along with the position at which they changed; the type is fixed to
 * PlayerEventTypes.RESIZE, and width and height are kept as separate ints.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.ResizeEvent;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the new video size in pixels.
 */
public class ResizeEventImpl extends BaseEvent<ResizeEvent> implements ResizeEvent {

    private final double currentTime;
    private final int width;
    /**
     * Neither dimension is checked, so zero or negative values reach listeners as given.
     */
    private final int height;

    public ResizeEventImpl(Date date, double currentTime, int width, int height) {
        super(PlayerEventTypes.RESIZE, date);
        this.currentTime = currentTime;
        this.width = width;
        this.height = height;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // For a 1920 by 1080 frame at position 3.0 the field text is ResizeEvent{currentTime=3.0,
        // width=1920, height=1080 before the base text is added.
        return EventStringBuilder.build(new StringBuilder("ResizeEvent{currentTime=").append(currentTime).append(", width=").append(width).append(", height=").append(height), super.toString(), " }");
    }
}
