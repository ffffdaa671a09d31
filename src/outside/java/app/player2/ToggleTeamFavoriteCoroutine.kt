/*
 * Sends a follow or unfollow request for one team, then publishes the new favourites state,
 * records a count delta and sends an analytics event, in that order. isCurrentlyFollowing chooses
 * the request, the new followed value, the sign of the delta and the event type. Any exception in
 * these steps keeps the team list from currentState and only clears teamUpdateInProgress.
 */
package app.player2

import android.util.Log
import app.analytics.events.FavoriteTeamAdded
import app.analytics.events.FavoriteTeamRemoved
import app.content.ChatActionDeltas
import app.content.Team

/**
 * Follows or unfollows [teamId], marks it in the team list of [currentState] and tracks the
 * change. If any step fails, [currentState] is restored.
 */
internal suspend fun toggleTeamFavorite(
    viewModel: PlayerViewModel,
    isCurrentlyFollowing: Boolean,
    currentState: FavoritesState,
    teamId: String,
    team: Team,
    actionPropertyKey: String,
) {
    val flow = viewModel.teamsFlow
    try {
        if (isCurrentlyFollowing) {
            viewModel.playerRepository.unfollowTeam(teamId)
        } else {
            viewModel.playerRepository.followTeam(teamId)
        }

        // Only the entry whose id equals teamId changes. If no entry matches, the list is copied
        // unchanged but the state is still published and the delta recorded.
        val updatedTeams = currentState.teams.map { teamState ->
            if (teamState.id == teamId) {
                teamState.withFollowed(!isCurrentlyFollowing)
            } else {
                teamState
            }
        }
        flow.value = currentState.copy(teams = updatedTeams, teamUpdateInProgress = null)
        viewModel.favoriteDeltas.record(
            ChatActionDeltas.Teams(if (isCurrentlyFollowing) -1 else 1, teamId),
        )

        val favoriteTeam = team
        // The event takes its id and name from team, not from the updated list entry.
        val event = if (isCurrentlyFollowing) {
            FavoriteTeamRemoved(
                favoriteTeam.id,
                8,
                favoriteTeam.name,
                "player_screen",
                actionPropertyKey,
            )
        } else {
            FavoriteTeamAdded(
                favoriteTeam.id,
                8,
                favoriteTeam.name,
                "player_screen",
                actionPropertyKey,
            )
        }
        viewModel.analyticsTracker.track(event)
    } catch (e: Exception) {
        Log.e("PlayerViewModel", "Failed to toggle team favorite", e)
        flow.value = currentState.copy(teamUpdateInProgress = null)
    }
}
