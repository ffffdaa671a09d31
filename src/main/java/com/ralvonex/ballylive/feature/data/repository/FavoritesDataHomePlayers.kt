/*
 * Private suspend extension that passes teamId straight to api.getProspectsByTeam, returning the
 * response DTO as received from the api.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.ProspectByTeamResponseDto

private suspend fun FavoritesRepositoryImpl.fetchProspectsByTeam(teamId: Long): ProspectByTeamResponseDto =
    api.getProspectsByTeam(teamId)
