package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An event dispatcher that also has "all" listeners, which receive every event after the
 * listeners of the event's type.
 */
open class EventDispatcher<E> : BaseEventDispatcher<E>(), EventDispatcherWithAll<E> {

    private val allListeners = CopyOnWriteArrayList<EventListener<in E>>()

    override fun addAllEventListener(listener: EventListener<in E>) {
        allListeners.addIfAbsent(listener)
    }

    override fun removeAllEventListener(listener: EventListener<in E>) {
        allListeners.remove(listener)
    }

    override fun removeAllEventListeners() {
        super.removeAllEventListeners()
        allListeners.clear()
    }

    override fun dispatchEventSync(event: E) {
        super.dispatchEventSync(event)
        for (listener in allListeners) {
            listener.handleEvent(event)
        }
    }
}
