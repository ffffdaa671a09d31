package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted for a login attempt.
 *
 * @property method Login method.
 * @property error Error message string, or null if not applicable.
 */
data class Login(
    val method: String,
    val error: String? = null,
) : AnalyticsEvent {
    override val name = "Login"
    override val properties: Map<String, String> =
        buildMap {
            put("method", method)
            if (error != null) put("error", error)
        }
}
