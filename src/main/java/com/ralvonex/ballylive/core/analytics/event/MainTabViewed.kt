package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when user views a main tab.
 *
 * @property tab The viewed tab.
 */
data class MainTabViewed(val tab: String) : AnalyticsEvent {
    override val name = "Main Tab Viewed"
    /**
     * The tab string is sent as given; no set of allowed values is enforced.
     */
    override val properties = mapOf("tab" to tab)
}
