/*
 * Private suspend extension on FavoritesRepositoryImpl that hands the user id to
 * api.getFavoritePlayers and returns its response DTO as is.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.FavoritePlayersResponseDto

private suspend fun FavoritesRepositoryImpl.fetchFavoritePlayers(userId: String): FavoritePlayersResponseDto =
    api.getFavoritePlayers(userId)
