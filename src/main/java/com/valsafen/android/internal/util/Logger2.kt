package com.valsafen.android.internal.util

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tag-based SDK logging. A tag is enabled when Android's log level for it is DEBUG or lower
 * (`adb shell setprop log.tag.THEO_Media3 DEBUG`); the answer is read again on every check, and
 * listeners hear about a tag when a check finds it switched.
 */
object Logger2 {
    private val listeners = CopyOnWriteArrayList<TagEnabledListener>()
    private val lastKnown = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

    @JvmStatic
    fun isTagEnabled(tag: String): Boolean {
        val enabled = try {
            Log.isLoggable(tag, Log.DEBUG)
        } catch (_: IllegalArgumentException) {
            // Tags longer than the platform limit cannot be queried.
            false
        }
        val previous = lastKnown.put(tag, enabled)
        if (previous != null && previous != enabled) {
            listeners.forEach { if (enabled) it.onTagEnabled(tag) else it.onTagDisabled(tag) }
        }
        return enabled
    }

    @JvmStatic
    fun dispatchLog(level: Int, tag: String, message: String) {
        Log.println(level, tag, message)
    }

    @JvmStatic
    fun addTagEnabledListener(listener: TagEnabledListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeTagEnabledListener(listener: TagEnabledListener) {
        listeners.remove(listener)
    }
}
