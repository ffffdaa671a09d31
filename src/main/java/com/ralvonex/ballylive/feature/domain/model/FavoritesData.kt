package com.ralvonex.ballylive.feature.domain.model

/**
 * The viewer's followed teams and players, and the players of both teams of a game keyed by team id.
 */
data class FavoritesData(
    val favoriteTeamIds: Set<Long>,
    val favoritePlayerIds: Set<String> = emptySet(),
    val playersByTeam: Map<String, List<BaseballPlayer>>,
)
