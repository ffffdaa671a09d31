package com.valsafen.android.internal.player;

import events.ControllerEvent;
import events.PlayerEvent;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;

/**
 * Hands an event to the player: kind 0 dispatches it, any other kind passes it to the controller.
 */
public final class PlayerEventForwarder implements EventListener {
    /**
     * Only 0 dispatches the event. Any other value casts it to ControllerEvent, so a different
     * event type throws ClassCastException.
     */
    public final int kind;
    public final PlayerController player;

    public PlayerEventForwarder(PlayerController playerController, int kind) {
        this.kind = kind;
        this.player = playerController;
    }

    @Override
    public final void handleEvent(Event event) {
        switch (this.kind) {
            case 0:
                this.player.dispatchEvent((PlayerEvent) event);
                return;
            default:
                this.player.onControllerEvent((ControllerEvent) event);
                return;
        }
    }
}
