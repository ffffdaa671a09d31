package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the logout confirmation dialog is displayed.
 */
data object LogOutDialogViewed : AnalyticsEvent {
    /**
     * Carries no per-instance data, so a single object stands for every occurrence.
     */
    override val name = "Log Out Dialog Viewed"
}
