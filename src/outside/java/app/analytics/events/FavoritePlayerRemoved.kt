package app.analytics.events

/**
 * Fired when a player is removed from favorites.
 *
 * @property playerId The player ID.
 * @property playerName The player name.
 * @property teamId The team ID.
 * @property teamName The team name.
 * @property triggerSource How the favorite was removed.
 * @property leagueLevel Optional league level.
 */
data class FavoritePlayerRemoved(
    val playerId: String,
    val playerName: String,
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val leagueLevel: String?,
) : AnalyticsEvent {
    override val name: String = "Favorite Player Removed"

    /**
     * Same keys and order as FavoritePlayerAdded, so change both together.
     */
    override val properties: Map<String, Any?> =
        buildMap {
            put("player_id", playerId)
            put("player_name", playerName)
            put("team_id", teamId)
            put("team_name", teamName)
            put("trigger_source", triggerSource)
            // When league level is null the key is left out, not sent as null.
            leagueLevel?.let { put("league_level", it) }
        }
}
