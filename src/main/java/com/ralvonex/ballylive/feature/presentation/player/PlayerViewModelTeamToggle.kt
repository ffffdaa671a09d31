/*
 * Flips a team's follow status against the Success snapshot passed in, calling unfollowTeam or
 * followTeam depending on wasFollowed. Unlike the player toggle, the Team object and leagueLevel
 * come from the caller, so an event is tracked after every write that returns normally. Any
 * Exception keeps the snapshot's teams unchanged and only clears teamLoadingId.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import com.ralvonex.ballylive.core.analytics.event.FavoriteTeamAdded
import com.ralvonex.ballylive.core.analytics.event.FavoriteTeamRemoved
import com.ralvonex.ballylive.feature.domain.model.Team

/** Team follow toggle: persists the change, then updates state and tracks analytics. */
internal suspend fun PlayerViewModel.handleTeamToggle(
    wasFollowed: Boolean,
    teamId: String,
    current: FavoritesUiState.Success,
    team: Team,
    leagueLevel: String?,
) {
    try {
        if (wasFollowed) {
            followFavorite.unfollowTeam(teamId)
        } else {
            followFavorite.followTeam(teamId)
        }

        // Only update local state after the write succeeds.
        val updated = current.teams.map { t ->
            if (t.id == teamId) t.copy(isFollowed = !wasFollowed) else t
        }
        // State is built from the caller's snapshot, so it replaces anything set since then.
        // Resetting teamLoadingId to null ends the pending indicator.
        _favoritesState.value = current.copy(teams = updated, teamLoadingId = null)

        // Event ids and names come from the team argument rather than teamId.
        analyticsTracker.track(
            if (wasFollowed) {
                FavoriteTeamRemoved(
                    team.id, team.name, triggerSource = "player_screen",
                    leagueLevel = leagueLevel,
                )
            } else {
                FavoriteTeamAdded(
                    team.id, team.name, triggerSource = "player_screen",
                    leagueLevel = leagueLevel,
                )
            },
        )
    } catch (e: Exception) {
        Log.e("PlayerViewModel", "Failed to toggle team favorite", e)
        // Keep the previous state, only clearing the pending marker.
        _favoritesState.value = current.copy(teamLoadingId = null)
    }
}
