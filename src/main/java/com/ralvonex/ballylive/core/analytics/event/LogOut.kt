package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the user is logged out.
 *
 * @property logoutSource Why the logout happened (see [LogoutSource]); null for a manual log out.
 */
data class LogOut(val logoutSource: String? = null) : AnalyticsEvent {
    override val name = "Log Out"
    override val properties = mapOf("logout_source" to logoutSource)
}
