package com.ralvonex.ballylive.core.analytics.datadog

import com.ralvonex.ballylive.BuildConfig
import com.datadog.android.log.Logger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Helper over the Datadog SDK Logger.
 */
@Singleton
class BallyDatadogLogger @Inject constructor() {

    /**
     * Built on first use rather than at injection. A remote sample rate of 100 sends every log,
     * and the logcat copy is on only in debug builds.
     */
    private val logger: Logger by lazy {
        Logger.Builder()
            .setName(LOGGER_NAME)
            .setNetworkInfoEnabled(true)
            .setBundleWithRumEnabled(true)
            .setBundleWithTraceEnabled(true)
            .setRemoteSampleRate(100f)
            .setLogcatLogsEnabled(BuildConfig.DEBUG)
            .build()
    }

    fun warn(
        message: String,
        throwable: Throwable? = null,
        attributes: Map<String, Any?> = emptyMap(),
    ) = logger.w(message, throwable, attributes)

    fun error(
        message: String,
        throwable: Throwable? = null,
        attributes: Map<String, Any?> = emptyMap(),
    ) = logger.e(message, throwable, attributes)

    /**
     * A null method, host, path or reason is logged as "unknown". A null status code leaves
     * status_code out rather than filling in a default.
     */
    fun apiFailure(
        method: String?,
        host: String?,
        path: String?,
        statusCode: Int? = null,
        errorReason: String? = null,
        throwable: Throwable? = null,
    ) = logger.w("API Failure", throwable, failureAttributes("api", method, host, path, statusCode, errorReason))

    /** Identical layout to [apiFailure], tagged with component "auth". */
    fun authFailure(
        method: String?,
        host: String?,
        path: String?,
        statusCode: Int? = null,
        reason: String,
        throwable: Throwable? = null,
    ) = logger.w("Auth Failure", throwable, failureAttributes("auth", method, host, path, statusCode, reason))

    /**
     * Stream playback error.
     *
     * @param streamUrl the stream URL that failed
     * @param errorDescription short human-readable error description
     * @param theoErrorCode ValsaFen error.code if applicable
     * @param theoErrorCategory ValsaFen error.category if applicable
     * @param playerContext additional context
     */
    fun streamError(
        streamUrl: String?,
        errorDescription: String,
        theoErrorCode: String? = null,
        theoErrorCategory: String? = null,
        playerContext: String? = null,
    ) {
        // Only stream_url falls back to "unknown". A missing ValsaFen code, category or context
        // leaves its key out entirely.
        val attrs = buildMap<String, Any?> {
            put("component", "playback")
            put("stream_url", streamUrl ?: "unknown")
            put("error_description", errorDescription)
            theoErrorCode?.let { put("theo_error_code", it) }
            theoErrorCategory?.let { put("theo_error_category", it) }
            playerContext?.let { put("player_context", it) }
        }
        logger.e("Stream Error", attributes = attrs)
    }

    /**
     * Ad playback error.
     *
     * @param errorDescription short human-readable error description
     * @param playerContext additional context
     */
    fun adError(
        errorDescription: String?,
        playerContext: String? = null,
    ) {
        val attrs = buildMap<String, Any?> {
            put("component", "ad")
            put("error_description", errorDescription ?: "unknown")
            playerContext?.let { put("player_context", it) }
        }
        // Logged at warn level, unlike stream errors, which are logged at error level.
        logger.w("Ad Error", attributes = attrs)
    }

    /**
     * Example: ("api", "GET", null, "/x", null, null) gives component=api, http_method=GET,
     * host=unknown, path=/x, error_reason=unknown, and no status_code.
     */
    private fun failureAttributes(
        component: String,
        method: String?,
        host: String?,
        path: String?,
        statusCode: Int?,
        errorReason: String?,
    ): Map<String, Any> = buildMap {
        put("component", component)
        put("http_method", method.orUnknown())
        put("host", host.orUnknown())
        put("path", path.orUnknown())
        put("error_reason", errorReason.orUnknown())
        statusCode?.let { put("status_code", it) }
    }

    private fun String?.orUnknown(): String = this ?: "unknown"

    private companion object {
        const val LOGGER_NAME = "BallyLogger"
    }
}
