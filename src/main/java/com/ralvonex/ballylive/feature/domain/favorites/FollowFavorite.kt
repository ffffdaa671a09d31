/*
 * Wraps favorites repository writes for teams and players and, once each write returns, publishes
 * a signed count delta through the shared broadcaster so observers can adjust displayed counts.
 * Every method calls the repository before publishing, so an exception from the repository skips
 * the delta.
 */
package com.ralvonex.ballylive.feature.domain.favorites

import com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import javax.inject.Inject

class FollowFavorite @Inject constructor(
    private val repository: FavoritesRepository,
    private val favoriteCountDeltas: FavoriteCountDeltaBroadcaster,
) {
    suspend fun followTeam(teamId: String) {
        repository.addFavoriteTeam(teamId)
        favoriteCountDeltas.publish(FavoriteCountDelta.Teams(+1, teamId))
    }

    suspend fun unfollowTeam(teamId: String) {
        repository.removeFavoriteTeam(teamId)
        favoriteCountDeltas.publish(FavoriteCountDelta.Teams(-1, teamId))
    }

    suspend fun followPlayer(playerId: String, playerTeamId: String?, linkedProgramId: String?) {
        // Delegates to followPlayers with a count of 1, so a single follow publishes Players(+1,
        // ...).
        followPlayers(listOf(playerId), 1, playerTeamId, linkedProgramId)
    }

    suspend fun unfollowPlayer(playerId: String, playerTeamId: String?, linkedProgramId: String?) {
        repository.removeFavoritePlayer(playerId)
        favoriteCountDeltas.publish(FavoriteCountDelta.Players(-1, playerTeamId, linkedProgramId))
    }

    suspend fun followPlayers(playerIds: List<String>, countDelta: Int, playerTeamId: String?, linkedProgramId: String?) {
        repository.addFavoritePlayers(playerIds)
        favoriteCountDeltas.publish(FavoriteCountDelta.Players(countDelta, playerTeamId, linkedProgramId))
    }

    suspend fun unfollowPlayers(playerIds: List<String>, countDelta: Int, playerTeamId: String?, linkedProgramId: String?) {
        repository.removeFavoritePlayers(playerIds)
        // countDelta is passed as a positive amount and negated here, e.g. 3 becomes -3; a
        // countDelta of 0 publishes nothing.
        favoriteCountDeltas.publish(FavoriteCountDelta.Players(-countDelta, playerTeamId, linkedProgramId))
    }
}
