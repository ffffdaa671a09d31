/*
 * Parameterless analytics event; it keeps the properties inherited from AnalyticsEvent, not
 * overridden here.
 */
package com.ralvonex.ballylive.core.analytics.event

data object FaqViewed : AnalyticsEvent {
    override val name = "FAQ Viewed"
}
