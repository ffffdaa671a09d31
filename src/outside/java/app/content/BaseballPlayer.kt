/*
 * Holds a player's display data and whether the user follows them.
 */
package app.content

/**
 * leagueLevel and teamId default to null when omitted.
 */
data class BaseballPlayer(
    val id: String,
    val name: String,
    val number: String,
    val position: String,
    val avatarUrl: String?,
    val isFollowed: Boolean,
    val leaderboardPosition: Int?,
    val leagueLevel: String? = null,
    val teamId: String? = null,
)
