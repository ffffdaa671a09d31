package com.valsafen.android.api.event

/**
 * Receives the events of one [EventType] (or of all types, where a dispatcher offers that).
 */
fun interface EventListener<E> {
    fun handleEvent(event: E)
}
