/*
 * Wraps one Datadog Logger so app code can report warnings, errors, HTTP and auth failures and
 * stream errors as structured log events. The logger is built on first use. apiFailure and
 * authFailure both build their attributes through failureAttributes, which fills missing fields
 * with "unknown", and both log at warn level.
 */
package com.ralvonex.ballylive.core.analytics.datadog

import com.ralvonex.ballylive.BuildConfig
import com.datadog.android.log.Logger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Diagnostic logger that sends structured logs to Datadog, bundled with
 * RUM and trace context.
 */
@Singleton
class DiagnosticLogger @Inject constructor() {

    /**
     * Lazy, so injecting this class does no Datadog work; the builder runs on the first log call.
     */
    private val logger: Logger by lazy {
        // A remote sample rate of 100 keeps every log for sending, while the Logcat copy appears
        // only in debug builds.
        Logger.Builder()
            .setName(LOGGER_NAME)
            .setNetworkInfoEnabled(true)
            .setBundleWithRumEnabled(true)
            .setBundleWithTraceEnabled(true)
            .setRemoteSampleRate(100f)
            .setLogcatLogsEnabled(BuildConfig.DEBUG)
            .build()
    }

    fun warn(message: String, throwable: Throwable? = null, attributes: Map<String, Any> = emptyMap()) {
        logger.w(message, throwable, attributes)
    }

    fun error(message: String, throwable: Throwable? = null, attributes: Map<String, Any> = emptyMap()) {
        logger.e(message, throwable, attributes)
    }

    fun apiFailure(
        method: String?,
        host: String?,
        path: String?,
        statusCode: Int? = null,
        errorReason: String? = null,
        throwable: Throwable? = null
    ) {
        val attributes = failureAttributes(
            component = "api",
            method = method,
            host = host,
            path = path,
            statusCode = statusCode,
            errorReason = errorReason
        )
        logger.w("API Failure", throwable, attributes)
    }

    /**
     * Unlike apiFailure, reason is required here, so error_reason is never "unknown".
     */
    fun authFailure(
        method: String?,
        host: String?,
        path: String?,
        statusCode: Int? = null,
        reason: String,
        throwable: Throwable? = null
    ) {
        val attributes = failureAttributes(
            component = "auth",
            method = method,
            host = host,
            path = path,
            statusCode = statusCode,
            errorReason = reason
        )
        logger.w("Auth Failure", throwable, attributes)
    }

    /**
     * Logged at error level with no throwable; a null URL is recorded as "unknown".
     */
    fun streamError(streamUrl: String?, errorDescription: String) {
        logger.e(
            message = "Stream Error",
            attributes = mapOf(
                "stream_url" to (streamUrl ?: "unknown"),
                "error_description" to errorDescription
            )
        )
    }

    private fun failureAttributes(
        component: String,
        method: String?,
        host: String?,
        path: String?,
        statusCode: Int?,
        errorReason: String?
    ): Map<String, Any> = buildMap {
        put("component", component)
        put("http_method", method.orUnknown())
        put("host", host.orUnknown())
        put("path", path.orUnknown())
        put("error_reason", errorReason.orUnknown())
        // The status code is left out rather than set to "unknown", so the value stays numeric
        // when present: 404 gives status_code=404, and null adds no key.
        if (statusCode != null) {
            put("status_code", statusCode)
        }
    }

    /**
     * Only null is replaced; an empty string passes through unchanged.
     */
    private fun String?.orUnknown(): String = this ?: "unknown"

    private companion object {
        const val LOGGER_NAME = "firetv-diagnostic"
    }
}
