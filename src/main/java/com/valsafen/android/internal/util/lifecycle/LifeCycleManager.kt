package com.valsafen.android.internal.util.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Relays the host view's lifecycle to the registered listeners, in registration order.
 */
class LifeCycleManager {
    private val listeners = CopyOnWriteArrayList<LifeCycleListener>()

    fun addListener(listener: LifeCycleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LifeCycleListener) {
        listeners.remove(listener)
    }

    fun onResume() {
        listeners.forEach { it.onResume() }
    }

    fun onPause() {
        listeners.forEach { it.onPause() }
    }

    /**
     * Listeners are told once and then dropped.
     */
    fun onDestroy() {
        listeners.forEach { it.onDestroy() }
        listeners.clear()
    }
}
