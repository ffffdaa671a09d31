// Stand-in for the Logger of Datadog's logs module (dd-sdk-android-logs 2.x is not served beside the
// served 2.x core, RUM and trace); it hands logs to logcat when logcat logs are enabled.
package com.datadog.android.log

import android.util.Log

class Logger private constructor(private val name: String, private val logcat: Boolean) {

    fun w(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        if (logcat) Log.w(name, withAttributes(message, attributes), throwable)
    }

    fun e(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        if (logcat) Log.e(name, withAttributes(message, attributes), throwable)
    }

    private fun withAttributes(message: String, attributes: Map<String, Any?>) =
        if (attributes.isEmpty()) message else "$message $attributes"

    class Builder {
        private var name = "Logger"
        private var logcat = false

        fun setName(name: String) = apply { this.name = name }
        fun setNetworkInfoEnabled(enabled: Boolean) = this
        fun setBundleWithRumEnabled(enabled: Boolean) = this
        fun setBundleWithTraceEnabled(enabled: Boolean) = this
        fun setRemoteSampleRate(rate: Float) = this
        fun setLogcatLogsEnabled(enabled: Boolean) = apply { logcat = enabled }
        fun build() = Logger(name, logcat)
    }
}
