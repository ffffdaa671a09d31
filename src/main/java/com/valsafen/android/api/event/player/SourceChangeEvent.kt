package com.valsafen.android.api.event.player

import com.valsafen.android.api.source.SourceDescription

/**
 * Dispatched when the player's source description is set or cleared.
 */
interface SourceChangeEvent : PlayerEvent<SourceChangeEvent> {
    /** The new source description, or null when it was cleared. */
    val source: SourceDescription?
}
