package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the privacy policy is displayed.
 */
data object PrivacyPolicyViewed : AnalyticsEvent {
    /**
     * Changing this string changes the event name sent, not just a label.
     */
    override val name = "Privacy Policy Viewed"
}
