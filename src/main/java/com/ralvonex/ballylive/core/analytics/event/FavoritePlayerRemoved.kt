/*
 * Analytics event for a player being unfavorited; its properties mirror FavoritePlayerAdded key
 * for key.
 */
package com.ralvonex.ballylive.core.analytics.event

data class FavoritePlayerRemoved(
    val playerId: String,
    val playerName: String,
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val leagueLevel: String? = null,
) : AnalyticsEvent {
    override val name = "Favorite Player Removed"
    /**
     * Built once at construction; a missing league level leaves out the league_level key rather
     * than sending null.
     */
    override val properties = buildMap<String, String> {
        put("player_id", playerId)
        put("player_name", playerName)
        put("team_id", teamId)
        put("team_name", teamName)
        put("trigger_source", triggerSource)
        if (leagueLevel != null) put("league_level", leagueLevel)
    }
}
