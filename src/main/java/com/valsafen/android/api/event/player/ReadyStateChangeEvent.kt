package com.valsafen.android.api.event.player

import com.valsafen.android.api.player.ReadyState

/**
 * Dispatched when the player's ready state changes.
 */
interface ReadyStateChangeEvent : PlayerEvent<ReadyStateChangeEvent> {
    val currentTime: Double

    /** The new ready state. */
    val readyState: ReadyState
}
