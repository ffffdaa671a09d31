/*
 * Builds FavoritesData for a home/away matchup by resolving the profile for publicUserId, then
 * fetching both teams' public prospects and the user's favorite teams concurrently in the caller's
 * scope. The profile lookup must finish first because its userId feeds the favorite-teams request.
 * Prospect DTOs become baseball players keyed by team id as a string.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.FavoritesMappers
import com.ralvonex.ballylive.feature.domain.model.FavoritesData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadFavoritesData(
    homeTeamId: Long,
    awayTeamId: Long,
    repository: FavoritesRepositoryImpl,
    publicUserId: String
): FavoritesData {
    val homeId = homeTeamId.toString()
    val awayId = awayTeamId.toString()

    // Resolve the profile's userId for the favorite teams request
    val userProfile = repository.userProfileRepository.getProfile(publicUserId).getOrThrow()
    val internalUserId = userProfile.userId

    // All three requests start before any await, so they run concurrently.
    val homePlayersDeferred = async { getHomePublicPlayers(repository, homeTeamId) }
    val awayPlayersDeferred = async { getAwayPublicPlayers(repository, awayTeamId) }
    val favoriteTeamsDeferred = async {
        repository.api.getFavoriteTeams(internalUserId)
    }

    val homePlayers = homePlayersDeferred.await()
    val awayPlayers = awayPlayersDeferred.await()
    val favoritesResponse = favoriteTeamsDeferred.await()

    // Collecting into a set drops duplicate team ids from the favorites response.
    val favoriteTeamIds = favoritesResponse.data.map { it.teamId }.toSet()

    // If both team ids are equal, mapOf keeps only the later away entry.
    val playersByTeam = mapOf(
        homeId to homePlayers.data.map { dto -> with(FavoritesMappers) { dto.toBaseballPlayer() } },
        awayId to awayPlayers.data.map { dto -> with(FavoritesMappers) { dto.toBaseballPlayer() } },
    )

    return FavoritesData(
        favoriteTeamIds = favoriteTeamIds,
        playersByTeam = playersByTeam
    )
}
