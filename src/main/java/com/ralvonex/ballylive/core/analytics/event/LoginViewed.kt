package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the login screen is viewed.
 *
 * @property loginViewedSource Where the login screen was opened from.
 */
data class LoginViewed(
    val loginViewedSource: String,
) : AnalyticsEvent {
    override val name = "Login Viewed"
    /**
     * The sent key is snake_case ("login_viewed_source"), unlike the Kotlin property name.
     */
    override val properties = mapOf("login_viewed_source" to loginViewedSource)
}
