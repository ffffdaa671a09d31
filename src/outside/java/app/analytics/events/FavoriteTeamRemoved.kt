package app.analytics.events

/**
 * Fired when a team is removed from favorites.
 *
 * @property teamId The team ID.
 * @property teamName The team name.
 * @property triggerSource How the favorite was removed.
 * @property organization The organization.
 * @property leagueLevel Optional league level.
 */
data class FavoriteTeamRemoved(
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val organization: String = "milb",
    val leagueLevel: String? = null,
) : AnalyticsEvent {
    override val name: String = "Favorite Team Removed"

    /**
     * Uses the same keys as FavoriteTeamAdded.
     */
    override val properties: Map<String, Any?> =
        buildMap {
            put("team_id", teamId)
            put("team_name", teamName)
            put("organization", organization)
            put("trigger_source", triggerSource)
            // League_level is left out when null, which is its default. Organization is always
            // included.
            leagueLevel?.let { put("league_level", it) }
        }
}
