/*
 * Reads and writes a user's favorite teams and players through ApiService. Reads that take a
 * public user id first resolve it to an internal userId through the profile repository. Reads that
 * combine several requests start them with async inside coroutineScope, so they run concurrently,
 * and a failure in one cancels the rest and is rethrown to the caller. Write methods put the given
 * ids into request objects and return nothing, while getMyFavoriteTeams and getMyFavoritePlayers
 * wrap errors in Result instead of throwing. Private extensions at the end map response items into
 * domain Team and BaseballPlayer objects marked as followed.
 */
package com.ralvonex.ballylive.feature.data.repository

import android.util.Log
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.dto.AddFavoritePlayersRequest
import com.ralvonex.ballylive.feature.data.network.dto.AddFavoriteTeamsRequest
import com.ralvonex.ballylive.feature.data.network.dto.FavoritePlayerDto
import com.ralvonex.ballylive.feature.data.network.dto.FavoriteTeamDto
import com.ralvonex.ballylive.feature.data.network.dto.RemoveFavoritePlayersRequest
import com.ralvonex.ballylive.feature.data.network.dto.RemoveFavoriteTeamRequest
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.CatalogFavoriteSource
import com.ralvonex.ballylive.feature.domain.model.FavoritesData
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Both dependencies are internal rather than private, so extension functions in this module, such
 * as loadPublicPlayersData, which receives this instance, can reach them.
 */
class FavoritesRepositoryImpl @Inject constructor(
    internal val api: ApiService,
    internal val userProfileRepository: UserProfileRepository,
) : FavoritesRepository {

    override suspend fun getFavoritesData(
        publicUserId: String,
        homeTeamId: Long,
        awayTeamId: Long,
    ): FavoritesData = coroutineScope {
        // All three requests start before any await. The two favorite lookups each fetch the
        // profile on their own, so one call here makes two getProfile requests.
        val teamsDeferred = async { getFavoriteTeamIds(publicUserId) }
        val playersDeferred = async { getFavoritePlayerIds(publicUserId) }
        val playersDataDeferred = async { getPublicPlayersData(homeTeamId, awayTeamId) }

        FavoritesData(
            favoriteTeamIds = teamsDeferred.await(),
            favoritePlayerIds = playersDeferred.await(),
            playersByTeam = playersDataDeferred.await(),
        )
    }

    override suspend fun getFavoriteTeamIds(publicUserId: String): Set<Long> = coroutineScope {
        // getOrThrow turns a failed profile lookup into an exception, so no favorites request is
        // sent and the caller sees the failure.
        val userId = userProfileRepository.getProfile(publicUserId).getOrThrow().userId
        // The async is awaited at once, so this request behaves like a plain call, and toSet drops
        // any duplicate team ids.
        async { api.getFavoriteTeams(userId) }.await().data.map { it.teamId }.toSet()
    }

    /**
     * Uses the same profile lookup as getFavoriteTeamIds, but calls the API directly without a
     * coroutineScope.
     */
    override suspend fun getFavoritePlayerIds(publicUserId: String): Set<String> =
        userProfileRepository.getProfile(publicUserId).getOrThrow().userId.let { userId ->
            api.getFavoritePlayers(userId).data.map { it.playerId }.toSet()
        }

    override suspend fun getCatalogFavoriteSource(publicUserId: String): CatalogFavoriteSource = coroutineScope {
        val userId = userProfileRepository.getProfile(publicUserId).getOrThrow().userId
        // After a single profile lookup, the team list and player list are fetched concurrently.
        val teamsDeferred = async { api.getFavoriteTeams(userId) }
        val playersDeferred = async { api.getFavoritePlayers(userId) }
        val teams = teamsDeferred.await()
        val players = playersDeferred.await()
        CatalogFavoriteSource(
            favoriteTeamIds = teams.data.map { it.teamId }.toSet(),
            favoritePlayerTeamIds = players.data.mapNotNull { it.teamId?.toLong() },
        )
    }

    override suspend fun getCatalogFavoriteSourceOrNull(publicUserId: String?): CatalogFavoriteSource? {
        // Null, empty or whitespace-only ids return before any network request.
        if (publicUserId.isNullOrBlank()) return null
        return try {
            getCatalogFavoriteSource(publicUserId)
        } catch (e: Exception) {
            Log.e(TAG, "Catalog favorite source failed for prospects hydrate", e)
            null
        }
    }

    override suspend fun getPublicPlayersData(
        homeTeamId: Long,
        awayTeamId: Long,
    ): Map<String, List<BaseballPlayer>> = coroutineScope {
        loadPublicPlayersData(homeTeamId, awayTeamId)
    }

    override suspend fun addFavoriteTeam(teamId: String) {
        // The single team id is wrapped in a one-element list because the add request takes a
        // list.
        api.addFavoriteTeams(AddFavoriteTeamsRequest(listOf(teamId)))
    }

    override suspend fun removeFavoriteTeam(teamId: String) {
        api.removeFavoriteTeam(RemoveFavoriteTeamRequest(teamId))
    }

    override suspend fun addFavoritePlayers(playerIds: List<String>) {
        api.addFavoritePlayers(AddFavoritePlayersRequest(playerIds))
    }

    override suspend fun removeFavoritePlayer(playerId: String) {
        // A single id goes through the same bulk removal request that removeFavoritePlayers uses.
        api.removeFavoritePlayers(RemoveFavoritePlayersRequest(listOf(playerId)))
    }

    override suspend fun removeFavoritePlayers(playerIds: List<String>) {
        // An empty list returns early, so no request is sent.
        if (playerIds.isEmpty()) return
        api.removeFavoritePlayers(RemoveFavoritePlayersRequest(playerIds))
    }

    /**
     * runCatching turns any thrown error into Result.failure. Unlike the reads above, this uses
     * userId directly with no profile lookup.
     */
    override suspend fun getMyFavoriteTeams(userId: String): Result<List<Team>> = runCatching {
        api.getFavoriteTeams(userId).data.map { it.toTeam() }
    }

    override suspend fun getMyFavoritePlayers(userId: String): Result<List<BaseballPlayer>> = runCatching {
        // The list position becomes the player's number, so the third player gets "2".
        api.getFavoritePlayers(userId).data.mapIndexed { idx, dto -> dto.toBaseballPlayer(idx) }
    }

    companion object {
        private const val TAG = "FavoritesRepository"
    }
}

/**
 * A missing team name becomes an empty string. Every mapped team is marked as followed.
 */
private fun FavoriteTeamDto.toTeam(): Team =
    Team(
        id = teamId.toString(),
        name = teamName ?: "",
        logoUrl = teamLogo,
        isFollowed = true
    )

/**
 * position shows the primary number, so 27 gives "No. 27", and it is empty when absent. number
 * holds the list index passed in.
 */
private fun FavoritePlayerDto.toBaseballPlayer(index: Int): BaseballPlayer =
    BaseballPlayer(
        id = playerId,
        name = playerName,
        position = primaryNumber?.let { "No. $it" } ?: "",
        avatarUrl = image,
        isFollowed = true,
        number = index.toString(),
        teamId = teamId?.toString()
    )
