/*
 * Analytics event for a team being favorited, turning its fields into string properties.
 */
package com.ralvonex.ballylive.core.analytics.event

data class FavoriteTeamAdded(
    val teamId: String,
    val teamName: String,
    val triggerSource: String,
    val organization: String = "milb",
    val leagueLevel: String? = null,
) : AnalyticsEvent {
    override val name = "Favorite Team Added"
    override val properties = buildMap<String, String> {
        put("team_id", teamId)
        put("team_name", teamName)
        // organization defaults to "milb" when callers pass none, so this key is always present.
        put("organization", organization)
        put("trigger_source", triggerSource)
        if (leagueLevel != null) put("league_level", leagueLevel)
    }
}
