package app.analytics.events

/**
 * Fired when a team is added to favorites.
 *
 * @property teamId The team ID.
 * @property teamName The team name.
 * @property triggerSource How the favorite was added.
 * @property organization The organization.
 * @property leagueLevel Optional league level.
 */
data class FavoriteTeamAdded(
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val organization: String = "milb",
    val leagueLevel: String? = null,
) : AnalyticsEvent {
    override val name: String = "Favorite Team Added"

    /**
     * Uses the same key set as FavoriteTeamRemoved.
     */
    override val properties: Map<String, Any?> =
        buildMap {
            put("team_id", teamId)
            put("team_name", teamName)
            put("organization", organization)
            put("trigger_source", triggerSource)
            // league_level is sent only when non-null. Organization, which defaults to milb, is
            // always sent.
            leagueLevel?.let { put("league_level", it) }
        }
}
