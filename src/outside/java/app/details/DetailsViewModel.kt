/*
 * Holds the details screen's follow state as three read-only StateFlows (team follow, player
 * follow, syncing) over public mutable flows that the loader, toggler and sync classes in this
 * package write directly. followTeam acts only on a TeamSuccessState with no toggle in flight. It
 * marks the chosen team as loading, then calls follow or unfollow in viewModelScope. Afterwards it
 * writes the flipped flag, records a count delta and tracks an analytics event.
 */
package app.details

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.events.FavoriteTeamAdded
import app.analytics.events.FavoriteTeamRemoved
import app.favorites.FavoriteCountDeltas
import app.media.MultiTypeHandler
import app.content.Teams
import app.notifications.NotificationManager
import app.program.ProgramRepository
import app.repository.ContentRepository
import app.repository.DrawResult
import app.repository.FavoritesSyncRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailsViewModel(val programRepository: ProgramRepository, val playerRepository: DrawResult, val followRepository: ContentRepository, val multiTypeHandler: MultiTypeHandler, val favoritesRepository: FavoritesSyncRepository, val analyticsTracker: AnalyticsTracker, val notificationManager: NotificationManager, val favoriteCountDeltas: FavoriteCountDeltas) : ViewModel() {

    val _teamFollowState = MutableStateFlow<TeamFollowUiState>(TeamIdleState)
    val teamFollowState: StateFlow<TeamFollowUiState> = _teamFollowState.asStateFlow()

    val _playerFollowState = MutableStateFlow<PlayerFollowUiState>(PlayerIdleState)
    val playerFollowState: StateFlow<PlayerFollowUiState> = _playerFollowState.asStateFlow()

    val _syncingState = MutableStateFlow(false)
    val syncingState: StateFlow<Boolean> = _syncingState.asStateFlow()

    /**
     * Passed by PlayerFollowToggler as followedTeamId in the player count delta.
     */
    var selectedTeamId: String? = null

    fun followTeam(teamId: String) {
        // Idle and error states make the call a no-op, so team follow can only be toggled after a
        // successful load.
        val stateWithId = teamFollowState.value as? TeamSuccessState ?: return
        // Allows one team toggle at a time: a second tap on either team while one is loading is
        // ignored.
        if (stateWithId.loadingTeamId != null) return
        // Any teamId that is not the home id is treated as away, even one matching neither team.
        val isHome = teamId == stateWithId.homeTeamId
        val wasFollowed = if (isHome) stateWithId.homeFollowed else stateWithId.awayFollowed
        val teamNameForAnalytics = if (isHome) stateWithId.homeTeamName else stateWithId.awayTeamName
        val loadingState = stateWithId.copy(
            loadingTeamId = teamId,
        )
        _teamFollowState.value = loadingState
        viewModelScope.launch {
            try {
                if (wasFollowed) {
                    playerRepository.unfollowTeam(teamId)
                } else {
                    playerRepository.followTeam(teamId)
                }
                // Built from the pre-toggle snapshot, and written only if no other state was
                // written while the call ran.
                val newWithId = if (isHome) {
                    stateWithId.copy(
                        homeFollowed = !wasFollowed,
                        loadingTeamId = null,
                    )
                } else {
                    stateWithId.copy(
                        awayFollowed = !wasFollowed,
                        loadingTeamId = null,
                    )
                }
                // If this compareAndSet loses, the result is dropped, but the delta and analytics
                // below still run because they do not depend on it.
                _teamFollowState.compareAndSet(loadingState, newWithId)
                // Unfollowing records delta -1 and following records +1.
                favoriteCountDeltas.record(
                    Teams(delta = if (wasFollowed) -1 else 1, teamId = teamId),
                )
                val analyticsEvent = if (wasFollowed) {
                    FavoriteTeamRemoved(
                        teamId = teamId,
                        sportId = 8,
                        team = teamNameForAnalytics,
                        page = "details_modal",
                        milbLevel = stateWithId.milbLevel,
                    )
                } else {
                    FavoriteTeamAdded(
                        teamId = teamId,
                        sportId = 8,
                        team = teamNameForAnalytics,
                        page = "details_modal",
                        milbLevel = stateWithId.milbLevel,
                    )
                }
                analyticsTracker.track(analyticsEvent)
            } catch (e: Exception) {
                Log.e("DetailsViewModel", "Failed to toggle team follow", e)
                // A failure in record or track after the write above also lands here, but then the
                // state no longer equals loadingState, so this does nothing and the flipped flag
                // stays.
                _teamFollowState.compareAndSet(
                    loadingState,
                    stateWithId.copy(
                        loadingTeamId = null,
                    ),
                )
            }
        }
    }
}
