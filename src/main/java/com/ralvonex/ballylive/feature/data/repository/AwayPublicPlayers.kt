/*
 * Fetches the away team's public prospects by team id through the repository's API client,
 * returning the raw response.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.ProspectByTeamResponseDto

internal suspend fun getAwayPublicPlayers(
    repository: FavoritesRepositoryImpl,
    awayTeamId: Long,
): ProspectByTeamResponseDto = repository.api.getPublicProspectsByTeam(awayTeamId)
