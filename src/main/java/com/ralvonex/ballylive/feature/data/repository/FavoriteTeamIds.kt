/*
 * Private suspend extension on FavoritesRepositoryImpl that passes userId to api.getFavoriteTeams,
 * returning the FavoriteTeamsResponseDto with no mapping.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.FavoriteTeamsResponseDto

private suspend fun FavoritesRepositoryImpl.fetchFavoriteTeams(userId: String): FavoriteTeamsResponseDto =
    api.getFavoriteTeams(userId)
