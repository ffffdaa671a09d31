/*
 * Sends one unfollow request for playerIds, then marks every player listed under teamId as not
 * followed. It then publishes that state, records a negative delta and tracks one event per entry
 * in unfollowedPlayers. The delta uses unfollowedCount and the events use unfollowedPlayers, and
 * neither is checked against playerIds. On any exception the players map of currentState is kept
 * and only playersUpdateInProgress is cleared.
 */
package app.player2

import android.util.Log
import app.analytics.events.FavoritePlayerRemoved
import app.api.UnfollowPlayersRequest
import app.content.BaseballPlayer
import app.content.ChatActionDeltas
import app.content.Team

/**
 * Unfollows [playerIds] in one request, drops every player of [teamId] from the followed
 * players and tracks `favorite_player_removed`-style events per player. If any step fails,
 * [currentState] is restored.
 */
internal suspend fun unfollowAllPlayers(
    viewModel: PlayerViewModel,
    playerIds: ArrayList<String>,
    currentState: FavoritesState,
    unfollowedCount: Int,
    teamId: String,
    unfollowedPlayers: List<BaseballPlayer>,
) {
    val flow = viewModel.teamsFlow
    try {
        val remoteSource = viewModel.playerFavoritesRepository.remoteSource
        // An empty list skips the network call, but the team's players are still cleared locally
        // and the delta is still recorded.
        if (playerIds.isNotEmpty()) {
            remoteSource.api.unfollowPlayers(UnfollowPlayersRequest(playerIds))
        }

        val updatedPlayers = currentState.players.mapValues { (playerTeamId, players) ->
            if (playerTeamId == teamId) {
                players.map { it.withFollowed(false) }
            } else {
                players
            }
        }
        flow.value = currentState.copy(players = updatedPlayers, playersUpdateInProgress = null)
        viewModel.favoriteDeltas.record(
            ChatActionDeltas.Players(-unfollowedCount, teamId, viewModel.resolveTitle()),
        )

        val favoriteTeam: Team? = currentState.teams.firstOrNull { it.id == teamId }
        // If teamId is not in currentState.teams, every event carries an empty team name.
        val teamName = favoriteTeam?.name ?: ""
        unfollowedPlayers.forEach {
            viewModel.analyticsTracker.track(
                FavoritePlayerRemoved(
                    it.id,
                    it.name,
                    teamId,
                    teamName,
                    "player_screen",
                    it.teamId,
                )
            )
        }
    } catch (e: Exception) {
        Log.e("PlayerViewModel", "Failed to unfollow all players", e)
        flow.value = currentState.copy(playersUpdateInProgress = null)
    }
}
