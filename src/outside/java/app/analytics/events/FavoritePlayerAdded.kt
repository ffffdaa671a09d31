package app.analytics.events

/**
 * Fired when a player is added to favorites.
 *
 * @property playerId The player ID.
 * @property playerName The player name.
 * @property teamId The team ID.
 * @property teamName The team name.
 * @property triggerSource How the favorite was added.
 * @property leagueLevel Optional league level.
 */
data class FavoritePlayerAdded(
    val playerId: String,
    val playerName: String,
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val leagueLevel: String?,
) : AnalyticsEvent {
    override val name: String = "Favorite Player Added"

    /**
     * Uses the same keys as FavoritePlayerRemoved, so added and removed events have one shape.
     */
    override val properties: Map<String, Any?> =
        buildMap {
            put("player_id", playerId)
            put("player_name", playerName)
            put("team_id", teamId)
            put("team_name", teamName)
            put("trigger_source", triggerSource)
            // A null league level drops the key, so it arrives absent rather than null.
            leagueLevel?.let { put("league_level", it) }
        }
}
