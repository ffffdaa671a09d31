/*
 * Turns a crowd chat view into an analytics event, copying each constructor value into a
 * snake_case property map; organization falls back to "milb" when not passed.
 */
package com.ralvonex.ballylive.core.analytics.event

data class CrowdChatViewed(
    val gameId: String,
    val homeTeamId: String,
    val homeTeamName: String,
    val awayTeamName: String,
    val awayTeamId: String,
    val pubnubChannelId: String,
    val crowdChatMode: String,
    val organization: String = "milb"
) : AnalyticsEvent {
    override val name = "Crowd Chat Viewed"
    /**
     * Built once at construction from immutable vals, so later reads never change.
     */
    override val properties = mapOf(
        "game_id" to gameId,
        "home_team_id" to homeTeamId,
        "home_team_name" to homeTeamName,
        "away_team_name" to awayTeamName,
        "away_team_id" to awayTeamId,
        "pubnub_channel_id" to pubnubChannelId,
        "crowd_chat_mode" to crowdChatMode,
        "organization" to organization
    )
}
