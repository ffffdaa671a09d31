package com.valsafen.android.api.event.player

import com.valsafen.android.api.source.TypedSource

/**
 * Dispatched when the player picks the typed source it loads from the source description.
 */
interface CurrentSourceChangeEvent : PlayerEvent<CurrentSourceChangeEvent> {
    /** The typed source being loaded, or null when there is none. */
    val currentSource: TypedSource?
}
