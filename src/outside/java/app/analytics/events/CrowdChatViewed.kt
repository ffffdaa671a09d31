package app.analytics.events

/**
 * Fired when user views crowd chat fullscreen.
 *
 * @property gameId The game ID.
 * @property homeTeamId The home team ID.
 * @property homeTeamName The home team name.
 * @property awayTeamName The away team name.
 * @property awayTeamId The away team ID.
 * @property pubnubChannelId The PubNub channel ID.
 * @property crowdChatMode The crowd chat mode.
 * @property organization The organization.
 */
data class CrowdChatViewed(
    val gameId: String,
    val homeTeamId: String,
    val homeTeamName: String,
    val awayTeamName: String,
    val awayTeamId: String,
    val pubnubChannelId: String,
    val crowdChatMode: String = "fullscreen",
    val organization: String = "milb",
) : AnalyticsEvent {
    override val name: String = "Crowd Chat Viewed"

    /**
     * mapOf keeps every key, so mode and organization are always sent, falling back to fullscreen
     * and milb when omitted. Keys keep this insertion order, with away name before away ID.
     */
    override val properties: Map<String, Any?> =
        mapOf(
            "game_id" to gameId,
            "home_team_id" to homeTeamId,
            "home_team_name" to homeTeamName,
            "away_team_name" to awayTeamName,
            "away_team_id" to awayTeamId,
            "pubnub_channel_id" to pubnubChannelId,
            "crowd_chat_mode" to crowdChatMode,
            "organization" to organization,
        )
}
