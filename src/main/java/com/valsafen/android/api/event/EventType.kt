package com.valsafen.android.api.event

/**
 * Identifies one kind of event; listeners are registered per type. Types are singletons, so they
 * compare by identity.
 */
interface EventType<E> {
    /** The event name, e.g. "play" or "timeupdate". */
    val name: String
}
