package com.ralvonex.ballylive.feature.domain.model

/**
 * A change in a team's or player's follower count, published after a follow or unfollow.
 */
sealed class FavoriteCountDelta {
    /**
     * ScoreDelta case; delta may be any Int, and both ids may be null.
     */
    data class Players(
        val delta: Int,
        val playerTeamId: String?,
        val linkedProgramId: String?,
    ) : FavoriteCountDelta()

    /**
     * ScoreDelta case; unlike Players, teamId is required and never null.
     */
    data class Teams(
        val delta: Int,
        val teamId: String,
    ) : FavoriteCountDelta()
}
