package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import javax.inject.Inject

/**
 * Use case for toggling favorite status for players
 * Can handle single or multiple players
 */
class ToggleFavoritePlayerUseCase @Inject constructor(
    private val repository: FavoritesRepository
) {
    /**
     * Add players to favorites
     */
    suspend fun follow(playerIds: List<String>) {
        // The whole list goes to the repository in one call. Empty or duplicate IDs are left to
        // it.
        repository.addFavoritePlayers(playerIds)
    }

    /**
     * Remove single player from favorites
     */
    suspend fun unfollow(playerId: String) {
        // This removes a single ID. For several IDs, unfollowPlayers sends them in one call.
        repository.removeFavoritePlayer(playerId)
    }

    /**
     * Remove multiple players from favorites
     */
    suspend fun unfollowPlayers(playerIds: List<String>) {
        repository.removeFavoritePlayers(playerIds)
    }
}
