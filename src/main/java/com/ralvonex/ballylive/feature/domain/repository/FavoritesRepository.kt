/*
 * Declares suspend operations to add or remove favorite teams and players, read a public user's
 * favorite IDs, and assemble favorites data scoped to a home and away team pair.
 */
package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.CatalogFavoriteSource
import com.ralvonex.ballylive.feature.domain.model.FavoritesData
import com.ralvonex.ballylive.feature.domain.model.Team

/**
 * Repository for favorites API operations.
 */
interface FavoritesRepository {
    suspend fun addFavoriteTeam(teamId: String)
    suspend fun removeFavoriteTeam(teamId: String)
    /**
     * Team IDs come back as Long values although addFavoriteTeam and removeFavoriteTeam take
     * Strings, so callers convert between the two forms.
     */
    suspend fun getFavoriteTeamIds(publicUserId: String): Set<Long>
    suspend fun addFavoritePlayers(playerIds: List<String>)
    suspend fun removeFavoritePlayers(playerIds: List<String>)
    /**
     * Single-ID counterpart to removeFavoritePlayers.
     */
    suspend fun removeFavoritePlayer(playerId: String)
    suspend fun getFavoritePlayerIds(publicUserId: String): Set<String>
    suspend fun getPublicPlayersData(homeTeamId: Long, awayTeamId: Long): Map<String, List<BaseballPlayer>>
    suspend fun getFavoritesData(publicUserId: String, homeTeamId: Long, awayTeamId: Long): FavoritesData
    suspend fun getMyFavoriteTeams(userId: String): Result<List<Team>>
    suspend fun getMyFavoritePlayers(userId: String): Result<List<BaseballPlayer>>
    suspend fun getCatalogFavoriteSource(publicUserId: String): CatalogFavoriteSource
    /**
     * Accepts a null user ID and may return null, unlike getCatalogFavoriteSource, which always
     * returns a source.
     */
    suspend fun getCatalogFavoriteSourceOrNull(publicUserId: String?): CatalogFavoriteSource?
}
