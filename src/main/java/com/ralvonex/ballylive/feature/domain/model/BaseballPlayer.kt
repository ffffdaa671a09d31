package com.ralvonex.ballylive.feature.domain.model

/**
 * Player number is held as text; the three optional fields default to null.
 */
data class BaseballPlayer(
    val id: String,
    val name: String,
    val number: String,
    val position: String,
    val avatarUrl: String?,
    val isFollowed: Boolean,
    /** Position on the leaderboard, if any. */
    val leaderboardPosition: Int? = null,
    /** League level, if any. */
    val leagueLevel: String? = null,
    /** Team ID, if known. */
    val teamId: String? = null,
)
