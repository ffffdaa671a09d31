package com.valsafen.android.api.event

import java.util.Date

/**
 * An event dispatched by the player or one of its parts. E is the event's own interface, so a
 * listener registered for an [EventType] of E receives it as E.
 */
interface Event<E> {
    /** The type this event was dispatched under. */
    val type: EventType<E>

    /** When the event was created. */
    val date: Date
}
