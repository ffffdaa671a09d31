/*
 * Flips a team's followed state in the team store, mirrors it into uiState and emits a count
 * delta, then tracks an analytics event in a separate try. A failure in the first block clears
 * selectedTeam and returns before any tracking happens.
 */
package app.favorites

import android.util.Log
import app.analytics.events.FavoriteTeamAdded
import app.analytics.events.FavoriteTeamRemoved
import app.content.Team
import app.content.Teams
import kotlinx.coroutines.flow.update

suspend fun MyFavoritesViewModel.toggleTeamFavorite(team: Team, teamId: String) {
    // For example, a followed team is removed, its row becomes unfollowed, and -1 is emitted.
    val wasFavorite = team.isFollowed
    try {
        if (wasFavorite) {
            teamFavoritesStore.removeTeam(teamId)
        } else {
            teamFavoritesStore.addTeam(teamId)
        }
        uiState.update { state ->
            state.copy(
                teams = state.teams.map { t ->
                    if (t.id == teamId) t.copy(isFollowed = !wasFavorite) else t
                },
                selectedTeam = null,
            )
        }
        favoriteCountDeltas.emit(
            Teams(if (wasFavorite) -1 else 1, teamId),
        )
    } catch (e: Exception) {
        Log.e("MyFavoritesVM", "Failed to toggle team favorite", e)
        uiState.update { it.copy(selectedTeam = null) }
        return
    }
    // Tracking runs on its own, so an analytics error is logged and clears selectedTeam while the
    // store change, state update and delta already stand.
    try {
        analyticsTracker.track(
            if (wasFavorite) FavoriteTeamRemoved(team.id, 24, team.name, "profile_screen", null)
            else FavoriteTeamAdded(team.id, 24, team.name, "profile_screen", null)
        )
    } catch (e: Exception) {
        Log.e("MyFavoritesVM", "Failed to toggle team favorite", e)
        uiState.update { it.copy(selectedTeam = null) }
    }
}
