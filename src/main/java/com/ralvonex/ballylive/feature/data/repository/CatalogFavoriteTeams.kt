/*
 * Suspending private extension that fetches a user's favorite teams by delegating to
 * api.getFavoriteTeams and returning the raw DTO.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.FavoriteTeamsResponseDto

private suspend fun FavoritesRepositoryImpl.fetchFavoriteTeams(userId: String): FavoriteTeamsResponseDto =
    api.getFavoriteTeams(userId)
