package com.valsafen.android.api.event.player

/**
 * Dispatched when the player starts loading a source.
 */
interface LoadStartEvent : PlayerEvent<LoadStartEvent>
