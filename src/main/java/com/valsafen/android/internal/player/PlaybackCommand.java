/*
 * Wraps a play or pause call on a PlayerController in a Runnable, so the call happens only when
 * run is invoked, on whichever thread invokes it.
 */
package com.valsafen.android.internal.player;

/**
 * Calls play (kind 0) or pause (any other kind) on the player.
 */
public final class PlaybackCommand implements Runnable {
    public final int kind;
    public final PlayerController player;

    public PlaybackCommand(PlayerController player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.player.play();
                return;
            default:
                this.player.pause();
                return;
        }
    }
}
