/*
 * Analytics event recording an EPG view, with channel id and name as properties.
 */
package com.ralvonex.ballylive.core.analytics.event

data class EpgViewed(val channelId: String, val channelName: String) : AnalyticsEvent {
    override val name = "EPG Viewed"
    override val properties = mapOf("channel_id" to channelId, "channel_name" to channelName)
}
