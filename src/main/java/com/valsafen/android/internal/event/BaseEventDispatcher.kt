package com.valsafen.android.internal.event

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps listeners per event type and delivers each event to the listeners of its type, in the
 * order they were added. Adding the same listener twice for a type has no effect. Listeners may
 * add or remove listeners while an event is being delivered; such changes apply from the next
 * event on.
 */
open class BaseEventDispatcher<E> {

    private val listenersByType = ConcurrentHashMap<EventType<*>, CopyOnWriteArrayList<EventListener<*>>>()

    open fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<in T>) {
        listenersByType.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    open fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<in T>) {
        listenersByType[type]?.remove(listener)
    }

    open fun removeAllEventListeners() {
        listenersByType.clear()
    }

    /**
     * Delivers the event now, on the calling thread.
     */
    open fun dispatchEvent(event: E) {
        dispatchEventSync(event)
    }

    /**
     * Delivers the event to the listeners of its type on the calling thread, before returning.
     * Events that are no [Event] have no type and reach no typed listener.
     */
    open fun dispatchEventSync(event: E) {
        val type = (event as? Event<*>)?.type ?: return
        val listeners = listenersByType[type] ?: return
        for (listener in listeners) {
            @Suppress("UNCHECKED_CAST")
            (listener as EventListener<E>).handleEvent(event)
        }
    }
}
