/*
 * Passes a user's favorites lookups straight to FavoritesRepository with no added logic. It can
 * return combined FavoritesData for a matchup's home and away teams, or just the sets of favorite
 * team ids and player ids.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.FavoritesData
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import javax.inject.Inject

class GetFavoritesDataUseCase @Inject constructor(
    private val repository: FavoritesRepository
) {
    suspend operator fun invoke(
        publicUserId: String,
        homeTeamId: Long,
        awayTeamId: Long
    ): FavoritesData {
        return repository.getFavoritesData(publicUserId, homeTeamId, awayTeamId)
    }

    suspend fun getTeamIds(publicUserId: String): Set<Long> =
        repository.getFavoriteTeamIds(publicUserId)

    suspend fun getPlayerIds(publicUserId: String): Set<String> =
        repository.getFavoritePlayerIds(publicUserId)
}
