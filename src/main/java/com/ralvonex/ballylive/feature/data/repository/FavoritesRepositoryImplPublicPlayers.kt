package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.FavoritesMappers
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Keys are the team ids as text. If both ids are equal, mapOf keeps the later pair, so only the
 * away list survives.
 */
internal suspend fun FavoritesRepositoryImpl.getPublicPlayersData(homeTeamId: Long, awayTeamId: Long): Map<String, List<BaseballPlayer>> =
    coroutineScope {
        val homeKey = homeTeamId.toString()
        val awayKey = awayTeamId.toString()
        // Both teams' prospects are requested concurrently
        val homeDeferred = async { fetchHomePlayers(homeTeamId) }
        val awayDeferred = async { fetchAwayPlayers(awayTeamId) }
        // If either fetch throws, coroutineScope cancels the other and rethrows, so no partial map
        // is returned.
        val homeResp = homeDeferred.await()
        val awayResp = awayDeferred.await()
        val homePlayers = homeResp.data.map { FavoritesMappers.toBaseballPlayer(it) }
        val awayPlayers = awayResp.data.map { FavoritesMappers.toBaseballPlayer(it) }
        mapOf(homeKey to homePlayers, awayKey to awayPlayers)
    }
