/*
 * Private suspend extension that asks api.getProspectsByTeam for a team's prospects and returns
 * the untouched ProspectByTeamResponseDto.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.ProspectByTeamResponseDto

private suspend fun FavoritesRepositoryImpl.fetchProspectsByTeam(teamId: Long): ProspectByTeamResponseDto =
    api.getProspectsByTeam(teamId)
