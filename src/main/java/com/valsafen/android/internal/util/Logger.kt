package com.valsafen.android.internal.util

/**
 * Tag-based logging for the cache; tags are shared with [Logger2].
 */
object Logger {
    @JvmStatic
    fun isTagEnabled(tag: String): Boolean = Logger2.isTagEnabled(tag)

    @JvmStatic
    fun dispatchLog(level: Int, tag: String, message: String) {
        Logger2.dispatchLog(level, tag, message)
    }
}
