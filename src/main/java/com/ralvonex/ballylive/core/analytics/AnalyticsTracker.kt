/*
 * Contract for analytics backends covering events, user identity, profile and reset; profile
 * updates do nothing by default.
 */
package com.ralvonex.ballylive.core.analytics

import com.ralvonex.ballylive.core.analytics.event.AnalyticsEvent

interface AnalyticsTracker {
    fun track(event: AnalyticsEvent)
    fun setUserId(userId: String?)
    fun setUserProfile(properties: Map<String, Any?>) {}
    fun reset()
}
