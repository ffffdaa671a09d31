package com.ralvonex.ballylive.core.analytics.event

/**
 * Fired when user selects a team.
 *
 * @property teamName The selected team name.
 */
data class BoxTeamSelected(
    val teamName: String,
) : AnalyticsEvent {
    override val name: String = "Box Team Selected"

    /**
     * The single key team_name carries the selected team's name.
     */
    override val properties: Map<String, Any?> =
        mapOf(
            "team_name" to teamName,
        )
}
