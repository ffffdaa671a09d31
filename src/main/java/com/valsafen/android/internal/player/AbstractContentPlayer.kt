package com.valsafen.android.internal.player

/**
 * A forwarding player whose wrapped player can be exchanged while it is in use. The listeners on
 * this player stay; they receive the events of the new player from then on.
 */
abstract class AbstractContentPlayer(contentPlayer: ContentPlayer) : ForwardingContentPlayer(contentPlayer) {

    /**
     * Makes [newPlayer] the wrapped player, moving the event forwarding over to it.
     */
    fun swapPlayer(newPlayer: ContentPlayer) {
        if (newPlayer === player) {
            return
        }
        if (forwardEvents) {
            player.removeAllEventListener(forwardPlayerEvent)
        }
        player = newPlayer
        if (forwardEvents) {
            newPlayer.addAllEventListener(forwardPlayerEvent)
        }
    }
}
