package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team

/**
 * Sealed, so a when over these states must name every subclass; adding a state breaks such
 * exhaustive matches until it is handled.
 */
sealed class FavoritesUiState {
    data object Idle : FavoritesUiState()
    data object Loading : FavoritesUiState()
    /**
     * Unlike NotLoggedInWithData, this carries no teams or players to show.
     */
    data object NotLoggedIn : FavoritesUiState()
    /** User who is not logged in but has team data to show. */
    data class NotLoggedInWithData(
        val teams: List<Team>,
        val playersByTeam: Map<String, List<BaseballPlayer>>
    ) : FavoritesUiState()
    /**
     * [followAllLoadingTeamId], [teamLoadingId] and [playerLoadingId] hold the id of the team or
     * player whose request is in progress, or null when there is none.
     */
    data class Success(
        val teams: List<Team>,
        val playersByTeam: Map<String, List<BaseballPlayer>>,
        val followAllLoadingTeamId: String? = null,
        val teamLoadingId: String? = null,
        val playerLoadingId: String? = null
    ) : FavoritesUiState()
    data class Error(val message: String) : FavoritesUiState()
}
