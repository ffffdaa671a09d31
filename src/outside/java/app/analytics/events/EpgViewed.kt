package app.analytics.events

/**
 * Fired when user views the EPG (Electronic Program Guide).
 *
 * @property channelId The channel ID.
 * @property channelName The channel name.
 */
data class EpgViewed(
    val channelId: String,
    val channelName: String,
) : AnalyticsEvent {
    override val name: String = "EPG Viewed"

    /**
     * Both channel keys are always present, and neither value is optional.
     */
    override val properties: Map<String, Any?> =
        mapOf(
            "channel_id" to channelId,
            "channel_name" to channelName,
        )
}
