/*
 * Wraps a ValsaFenException for delivery to listeners; the constructor fixes the type to
 * PlayerEventTypes.ERROR, so a dispatcher routes every instance to the same listener list.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.BaseEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

/**
 * Carries the playback failure.
 */
public class ErrorEventImpl extends BaseEvent<ErrorEvent> implements ErrorEvent {

    private final ValsaFenException errorObject;

    /**
     * Neither argument is checked; a null errorObject is kept and toString then shows
     * errorObject=null.
     */
    public ErrorEventImpl(Date date, ValsaFenException errorObject) {
        super(PlayerEventTypes.ERROR, date);
        this.errorObject = errorObject;
    }

    @Override
    public ValsaFenException getErrorObject() {
        return errorObject;
    }

    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("ErrorEvent{errorObject=").append(errorObject), super.toString(), " }");
    }
}
