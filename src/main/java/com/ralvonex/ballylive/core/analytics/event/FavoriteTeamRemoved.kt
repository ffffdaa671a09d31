/*
 * Analytics event for a team being unfavorited, with the same property keys as FavoriteTeamAdded.
 */
package com.ralvonex.ballylive.core.analytics.event

data class FavoriteTeamRemoved(
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val organization: String = "milb",
    val leagueLevel: String? = null,
) : AnalyticsEvent {
    override val name = "Favorite Team Removed"
    override val properties = buildMap<String, String> {
        put("team_id", teamId)
        put("team_name", teamName)
        put("organization", organization)
        put("trigger_source", triggerSource)
        // league_level appears only for a non-null leagueLevel, while organization still falls
        // back to "milb".
        if (leagueLevel != null) put("league_level", leagueLevel)
    }
}
