package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.Event

/**
 * Base of every event a player dispatches; the types are listed in [PlayerEventTypes].
 */
interface PlayerEvent<E> : Event<E>
