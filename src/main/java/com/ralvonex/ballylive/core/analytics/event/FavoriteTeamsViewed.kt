package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when user views the Favorite Teams screen.
 *
 * @property organization Organization the favorite teams belong to, "milb" by default.
 */
data class FavoriteTeamsViewed(
    val organization: String = "milb",
) : AnalyticsEvent {
    override val name = "Favorite Teams Viewed"
    /**
     * Sent under the key "organization", which is "milb" unless the caller passes another value.
     */
    override val properties = mapOf("organization" to organization)
}
