/*
 * Analytics event for a player being favorited, flattening its fields into string properties.
 */
package com.ralvonex.ballylive.core.analytics.event

data class FavoritePlayerAdded(
    val playerId: String,
    val playerName: String,
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val leagueLevel: String? = null,
) : AnalyticsEvent {
    override val name = "Favorite Player Added"
    override val properties = buildMap<String, String> {
        put("player_id", playerId)
        put("player_name", playerName)
        put("team_id", teamId)
        put("team_name", teamName)
        put("trigger_source", triggerSource)
        // A null leagueLevel drops the league_level key entirely, because the map accepts only
        // non-null strings.
        if (leagueLevel != null) put("league_level", leagueLevel)
    }
}
