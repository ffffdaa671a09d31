/*
 * Backs a favorites screen that lists the signed-in user's followed teams and players and lets
 * them follow or unfollow each one, all exposed through one UiState flow. loadFavorites goes from
 * auth state to the profile's user id, then fetches both lists in parallel. toggleTeam and
 * togglePlayer read the current snapshot, mark one entry as pending, call FollowFavorite, flip
 * that entry's local isFollowed flag and track an analytics event. Each list allows one pending
 * toggle at a time, guarded by its own loading id, so a team toggle and a player toggle can run
 * together.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.FavoritePlayerAdded
import com.ralvonex.ballylive.core.analytics.event.FavoritePlayerRemoved
import com.ralvonex.ballylive.core.analytics.event.FavoriteTeamAdded
import com.ralvonex.ballylive.core.analytics.event.FavoriteTeamRemoved
import com.ralvonex.ballylive.feature.domain.favorites.FollowFavorite
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MyFavoritesViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userProfileRepository: UserProfileRepository,
    private val favoritesRepository: FavoritesRepository,
    private val followFavorite: FollowFavorite,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /**
     * teamLoadingId and playerLoadingId hold the id whose toggle is in flight, or null when none
     * is; the toggle methods use them as locks.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val teams: List<Team> = emptyList(),
        val players: List<BaseballPlayer> = emptyList(),
        val selectedTab: FavoritesTab = FavoritesTab.Teams,
        val teamLoadingId: String? = null,
        val playerLoadingId: String? = null,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun loadFavorites() {
        viewModelScope.launch {
            // isLoading is raised before the auth check, so each early return below must clear it
            // again.
            _uiState.update { it.copy(isLoading = true) }
            // first() reads only the current auth value; a later sign-in does not reload the lists
            // by itself.
            val authState = authRepository.authState.first()
            if (authState !is AuthState.Authenticated) {
                _uiState.update { it.copy(isLoading = false) }
                return@launch
            }
            // runCatching turns a failed profile Result or a thrown error into null, so the load
            // stops and any lists already shown stay unchanged.
            val userId = runCatching {
                userProfileRepository.getProfile(authState.globalId).getOrThrow().userId
            }.getOrNull()

            if (userId == null) {
                _uiState.update { it.copy(isLoading = false) }
                return@launch
            }

            // Both requests start before either await, so they run at the same time; a failed
            // Result empties only its own list.
            val teamsDeferred = async { favoritesRepository.getMyFavoriteTeams(userId) }
            val playersDeferred = async { favoritesRepository.getMyFavoritePlayers(userId) }

            val teams = teamsDeferred.await().getOrDefault(emptyList())
            val players = playersDeferred.await().getOrDefault(emptyList())

            _uiState.update {
                it.copy(
                    isLoading = false,
                    teams = teams,
                    players = players,
                )
            }
        }
    }

    fun selectTab(tab: FavoritesTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    /**
     * Unknown ids and taps while another team toggle is pending return without effect.
     */
    fun toggleTeam(teamId: String) {
        val current = _uiState.value
        val team = current.teams.find { it.id == teamId } ?: return
        if (current.teamLoadingId != null) return

        // The lock is set before launching, so a second tap arriving before the coroutine runs
        // already sees it and returns.
        _uiState.update { it.copy(teamLoadingId = teamId) }
        viewModelScope.launch {
            try {
                if (team.isFollowed) {
                    followFavorite.unfollowTeam(teamId)
                } else {
                    followFavorite.followTeam(teamId)
                }
                _uiState.update { state ->
                    state.copy(
                        teams = state.teams.map {
                            // Flag and event both come from the snapshot taken before the call: a
                            // team with isFollowed = true calls unfollowTeam, becomes false here,
                            // and FavoriteTeamRemoved is tracked.
                            if (it.id == teamId) it.copy(isFollowed = !team.isFollowed) else it
                        },
                        teamLoadingId = null,
                    )
                }
                analyticsTracker.track(
                    if (team.isFollowed) {
                        FavoriteTeamRemoved(team.id, team.name, "profile_screen")
                    } else {
                        FavoriteTeamAdded(team.id, team.name, "profile_screen")
                    }
                )
            } catch (e: Exception) {
                // On failure the followed flag is left as it was and only the lock is cleared, so
                // the user can tap again.
                Log.e("MyFavoritesVM", "Failed to toggle team favorite", e)
                _uiState.update { it.copy(teamLoadingId = null) }
            }
        }
    }

    /**
     * Works like toggleTeam but with its own lock, passing the player's teamId, which may be null,
     * and null as the third argument.
     */
    fun togglePlayer(playerId: String) {
        val current = _uiState.value
        val player = current.players.find { it.id == playerId } ?: return
        if (current.playerLoadingId != null) return

        _uiState.update { it.copy(playerLoadingId = playerId) }
        viewModelScope.launch {
            try {
                if (player.isFollowed) {
                    followFavorite.unfollowPlayer(playerId, player.teamId, null)
                } else {
                    followFavorite.followPlayer(playerId, player.teamId, null)
                }
                _uiState.update { state ->
                    state.copy(
                        players = state.players.map {
                            if (it.id == playerId) it.copy(isFollowed = !player.isFollowed) else it
                        },
                        playerLoadingId = null,
                    )
                }
                analyticsTracker.track(
                    if (player.isFollowed) {
                        // A player without a team is reported with an empty team id, and the
                        // fourth field is always empty here.
                        FavoritePlayerRemoved(player.id, player.name, player.teamId ?: "", "", "profile_screen")
                    } else {
                        FavoritePlayerAdded(player.id, player.name, player.teamId ?: "", "", "profile_screen")
                    }
                )
            } catch (e: Exception) {
                // As with teams, a failed call keeps the old flag and just releases
                // playerLoadingId.
                Log.e("MyFavoritesVM", "Failed to toggle player favorite", e)
                _uiState.update { it.copy(playerLoadingId = null) }
            }
        }
    }
}
