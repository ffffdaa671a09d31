/*
 * Passes the home and away team ids to FavoritesRepository and returns its player lists keyed by
 * string, unchanged; unlike the favorites lookups, no user id is taken.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import javax.inject.Inject

class GetPublicPlayersDataUseCase @Inject constructor(
    private val repository: FavoritesRepository
) {
    suspend operator fun invoke(
        homeTeamId: Long,
        awayTeamId: Long
    ): Map<String, List<BaseballPlayer>> {
        return repository.getPublicPlayersData(homeTeamId, awayTeamId)
    }
}
