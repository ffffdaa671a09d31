/*
 * Fetches the home team's public prospects by team id through the repository's API client,
 * returning the raw response.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.ProspectByTeamResponseDto

internal suspend fun getHomePublicPlayers(
    repository: FavoritesRepositoryImpl,
    homeTeamId: Long,
): ProspectByTeamResponseDto = repository.api.getPublicProspectsByTeam(homeTeamId)
