/*
 * Flips a player's follow status against the Success snapshot the caller passed in. The owning
 * team is found by searching playersByTeam for the player id, so the team id sent to
 * followFavorite can be null when no list contains the player. On any Exception, state goes back
 * to the snapshot with playerLoadingId cleared, which ends the pending toggle in the UI.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import com.ralvonex.ballylive.core.analytics.event.FavoritePlayerAdded
import com.ralvonex.ballylive.core.analytics.event.FavoritePlayerRemoved

/** Player follow toggle: persists the change, then updates state and tracks analytics. */
internal suspend fun PlayerViewModel.handlePlayerToggle(
    current: FavoritesUiState.Success,
    wasFollowed: Boolean,
    playerId: String,
) {
    try {
        // Takes the first team whose list contains playerId, so if the player is listed under
        // several teams only that first entry supplies the team.
        val teamEntry = current.playersByTeam.entries.find { it.value.any { p -> p.id == playerId } }
        val player = teamEntry?.value?.find { it.id == playerId }
        val team = current.teams.find { it.id == teamEntry?.key }

        if (wasFollowed) {
            followFavorite.unfollowPlayer(playerId, team?.id, linkedProgramIdForFavoriteDelta())
        } else {
            followFavorite.followPlayer(playerId, team?.id, linkedProgramIdForFavoriteDelta())
        }

        // Only update local state after the write succeeds.
        val updated = current.playersByTeam.mapValues { (_, list) ->
            list.map { p -> if (p.id == playerId) p.copy(isFollowed = !wasFollowed) else p }
        }
        // State is built from the caller's snapshot, so anything written to _favoritesState since
        // that snapshot is replaced.
        _favoritesState.value = current.copy(playersByTeam = updated, playerLoadingId = null)

        // No analytics event is sent when the player id is absent from every team list, although
        // the follow write has still run.
        if (player != null) {
            analyticsTracker.track(
                if (wasFollowed) {
                    // A missing team id or name is reported as an empty string.
                    FavoritePlayerRemoved(
                        player.id, player.name, team?.id ?: "", team?.name ?: "",
                        triggerSource = "player_screen", leagueLevel = player.leagueLevel,
                    )
                } else {
                    FavoritePlayerAdded(
                        player.id, player.name, team?.id ?: "", team?.name ?: "",
                        triggerSource = "player_screen", leagueLevel = player.leagueLevel,
                    )
                },
            )
        }
    } catch (e: Exception) {
        Log.e("PlayerViewModel", "Failed to toggle player favorite", e)
        // Keep the previous state, only clearing the pending marker.
        _favoritesState.value = current.copy(playerLoadingId = null)
    }
}
