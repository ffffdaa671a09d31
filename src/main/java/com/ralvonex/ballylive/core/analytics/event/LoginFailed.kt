package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when a login attempt fails.
 *
 * @property method Login method.
 * @property error Error message string.
 */
data class LoginFailed(
    val method: String,
    val error: String,
) : AnalyticsEvent {
    override val name = "Login Failed"
    /**
     * Both keys are always sent; unlike Login, error here cannot be null.
     */
    override val properties: Map<String, String> = mapOf("method" to method, "error" to error)
}
