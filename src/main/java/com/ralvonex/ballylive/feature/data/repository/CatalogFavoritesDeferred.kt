package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.domain.model.CatalogFavoriteSource
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository

/**
 * Looks up the catalog favorite source for the current user's global id, or null if there is none.
 */
internal suspend fun MilbRepositoryImpl.catalogFavoritesDeferred(): CatalogFavoriteSource? =
    favoritesRepository.getCatalogFavoriteSourceOrNull(authGlobalId())

/** Loads the catalog favorite source from [FavoritesRepository] for the current auth global id. */
private class CatalogFavoritesDeferred(
    private val homeRepository: HomeRepositoryImpl,
) : () -> suspend () -> CatalogFavoriteSource? {
    /**
     * authGlobalId() is read when the returned lambda runs, not when invoke() is called.
     */
    override fun invoke(): suspend () -> CatalogFavoriteSource? {
        return {
            homeRepository.favoritesRepository.getCatalogFavoriteSourceOrNull(homeRepository.authGlobalId())
        }
    }
}
