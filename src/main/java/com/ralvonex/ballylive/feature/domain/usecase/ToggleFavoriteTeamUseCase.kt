package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import javax.inject.Inject

/**
 * Use case for toggling favorite status for teams
 */
class ToggleFavoriteTeamUseCase @Inject constructor(
    private val repository: FavoritesRepository
) {
    /**
     * Add team to favorites
     */
    suspend fun follow(teamId: String) {
        repository.addFavoriteTeam(teamId)
    }

    /**
     * Neither method checks the current favorite state. The caller chooses follow or unfollow.
     */
    suspend fun unfollow(teamId: String) {
        repository.removeFavoriteTeam(teamId)
    }
}
