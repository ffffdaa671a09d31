package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the terms and conditions are displayed.
 */
data object TermsAndConditionsViewed : AnalyticsEvent {
    /**
     * Being a data object, it gets equality and a readable toString without any state.
     */
    override val name = "Terms And Conditions Viewed"
}
