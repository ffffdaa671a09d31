package app.analytics.events

/**
 * Fired when user views the favorite teams.
 *
 * @property organization The organization.
 */
data class FavoriteTeamsViewed(
    val organization: String = "milb",
) : AnalyticsEvent {
    override val name: String = "Favorite Teams Viewed"

    /**
     * Organization is always sent, and callers that omit it report milb.
     */
    override val properties: Map<String, Any?> =
        mapOf(
            "organization" to organization,
        )
}
