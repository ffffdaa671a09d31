/*
 * Fans each analytics call out to every tracker in the injected set. Callers talk to one tracker,
 * and each backend receives the same event, user id, profile or reset.
 */
package com.ralvonex.ballylive.core.analytics

import com.ralvonex.ballylive.core.analytics.event.AnalyticsEvent
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CompositeAnalyticsTracker @Inject constructor(
    private val delegates: Set<@JvmSuppressWildcards AnalyticsTracker>,
) : AnalyticsTracker {

    override fun track(event: AnalyticsEvent) {
        // Delegates run in the set's iteration order; an exception from one ends the loop before
        // later delegates run.
        delegates.forEach { it.track(event) }
    }

    override fun setUserId(userId: String?) {
        delegates.forEach { it.setUserId(userId) }
    }

    override fun setUserProfile(properties: Map<String, Any?>) {
        delegates.forEach { it.setUserProfile(properties) }
    }

    override fun reset() {
        delegates.forEach { it.reset() }
    }
}
