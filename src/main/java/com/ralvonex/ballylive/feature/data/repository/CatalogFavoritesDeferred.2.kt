package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.domain.model.CatalogFavoriteSource

/**
 * Looks up the catalog favorite source for the current user's global id, or null if there is none.
 */
internal suspend fun MilbRepositoryImpl.catalogFavoritesDeferred(): CatalogFavoriteSource? =
    favoritesRepository.getCatalogFavoriteSourceOrNull(authGlobalId())
