package com.ralvonex.ballylive.core.analytics.event

/**
 * An analytics event: its name and the properties sent with it (none unless an event gives some).
 */
interface AnalyticsEvent {
    val name: String
    val properties: Map<String, Any?>
        get() = emptyMap()
}
