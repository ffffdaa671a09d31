package com.ralvonex.ballylive.feature.domain.model

/**
 * Favorite teams and players, both as team IDs.
 */
data class CatalogFavoriteSource(
    val favoriteTeamIds: Set<Long>,
    val favoritePlayerTeamIds: List<Long>,
)
