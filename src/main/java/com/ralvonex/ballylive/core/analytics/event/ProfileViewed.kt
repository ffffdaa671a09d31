package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when user views the Profile screen.
 *
 * @property userId User ID
 */
data class ProfileViewed(
    val userId: String,
) : AnalyticsEvent {
    override val name = "Profile Viewed"
    /**
     * The user ID is sent under "user_id" with every Profile Viewed event.
     */
    override val properties = mapOf("user_id" to userId)
}
