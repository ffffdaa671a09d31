/*
 * Builds the players-by-team map that getPublicPlayersData returns. The home and away requests run
 * concurrently inside one coroutineScope. Each response item is mapped into a BaseballPlayer
 * through FavoritesMappers.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.FavoritesMappers
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun FavoritesRepositoryImpl.loadPublicPlayersData(homeTeamId: Long, awayTeamId: Long): Map<String, List<BaseballPlayer>> =
    coroutineScope {
        val homeKey = homeTeamId.toString()
        val awayKey = awayTeamId.toString()
        // Both teams' prospects are requested concurrently
        val homeDeferred = async { getHomePublicPlayers(this@loadPublicPlayersData, homeTeamId) }
        val awayDeferred = async { getAwayPublicPlayers(this@loadPublicPlayersData, awayTeamId) }
        val homeResp = homeDeferred.await()
        val awayResp = awayDeferred.await()
        val homePlayers = homeResp.data.map { with(FavoritesMappers) { it.toBaseballPlayer() } }
        val awayPlayers = awayResp.data.map { with(FavoritesMappers) { it.toBaseballPlayer() } }
        // Keys are the team ids as strings, so ids 10 and 20 give "10" and "20". If both ids are
        // equal, the away list replaces the home list under the single key.
        mapOf(homeKey to homePlayers, awayKey to awayPlayers)
    }
