package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType

/**
 * A source of events of type [E]. Listeners are added either for one event type, or for every
 * event ("all" listeners).
 */
interface EventDispatcherWithAll<E> {

    fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<in T>)

    fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<in T>)

    fun addAllEventListener(listener: EventListener<in E>)

    fun removeAllEventListener(listener: EventListener<in E>)
}
