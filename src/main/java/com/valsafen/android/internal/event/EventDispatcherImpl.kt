package com.valsafen.android.internal.event

import android.os.Handler
import android.os.Looper

/**
 * An [EventDispatcher] whose [dispatchEvent] delivers on the main thread: at once when called on
 * it, otherwise posted to the main looper, keeping the order of the posted events.
 */
open class EventDispatcherImpl<E> : EventDispatcher<E>() {

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun dispatchEvent(event: E) {
        val mainLooper = Looper.getMainLooper()
        if (mainLooper == null || Looper.myLooper() == mainLooper) {
            dispatchEventSync(event)
        } else {
            mainHandler.post { dispatchEventSync(event) }
        }
    }
}
