/*
 * Suspending private extension on FavoritesRepositoryImpl that forwards userId to
 * api.getFavoriteTeams and returns its response without changes.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.FavoriteTeamsResponseDto

private suspend fun FavoritesRepositoryImpl.fetchFavoriteTeams(userId: String): FavoriteTeamsResponseDto =
    api.getFavoriteTeams(userId)
