/*
 * Backs a details screen: it reports whether a program is saved, whether the home and away teams
 * of a game are followed, and whether a prospect player is followed, all as StateFlows. The load
 * calls publish Loading, cancel any earlier load of the same kind, fetch the followed ids for the
 * given globalId and then publish Success or Error. The toggle calls act only on a Success state:
 * they mark it as busy, call the follow service, and then write the flipped state with
 * compareAndSet, so a reset or a newer load made in the meantime is kept. The program id recorded
 * by the load calls is sent along with player follow changes, and reset clears it and returns both
 * states to Idle.
 */
package com.ralvonex.ballylive.feature.presentation.details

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
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.usecase.GetFavoritesDataUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DetailsViewModel @Inject constructor(
    private val getFavoritesData: GetFavoritesDataUseCase,
    private val followFavorite: FollowFavorite,
    private val observeSavedProgramIds: ObserveSavedProgramIdsUseCase,
    private val toggleSavedProgram: ToggleSavedProgramUseCase,
    private val analyticsTracker: AnalyticsTracker,
    private val notificationManager: AppNotificationManager
) : ViewModel() {

    /**
     * Starts as Idle; loadTeamFollowStatus moves it to Loading and then to Success or Error,
     * toggleTeamFollow changes only a Success value, and reset puts it back to Idle.
     */
    private val _teamFollowState = MutableStateFlow<DetailsTeamFollowState>(DetailsTeamFollowState.Idle)
    val teamFollowState: StateFlow<DetailsTeamFollowState> = _teamFollowState.asStateFlow()

    private val _playerFollowState = MutableStateFlow<DetailsPlayerFollowState>(DetailsPlayerFollowState.Idle)
    val playerFollowState: StateFlow<DetailsPlayerFollowState> = _playerFollowState.asStateFlow()

    /**
     * True while a save toggle coroutine runs; toggleSaved drops any call made while it is set.
     */
    private val _toggleSavedInFlight = MutableStateFlow(false)
    val toggleSavedInFlight: StateFlow<Boolean> = _toggleSavedInFlight.asStateFlow()

    /** saveProgramId (or item id) passed along with player follow changes */
    private var linkedProgramId: String? = null

    /**
     * Handle of the latest team load, cancelled by the next load and by reset so an older fetch
     * cannot publish over newer state.
     */
    private var teamLoadJob: Job? = null

    /**
     * Same role as teamLoadJob, for player loads.
     */
    private var playerLoadJob: Job? = null

    /**
     * Per-program observable: true iff [programId] is currently saved. Backed by
     * the [observeSavedProgramIds] StateFlow.
     */
    fun observeIsSaved(programId: String): StateFlow<Boolean> =
        observeSavedProgramIds()
            .map { it.contains(programId) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = observeSavedProgramIds().value.contains(programId)
            )

    /**
     * Toggle the saved state of a single program and show the matching
     * notification via [AppNotificationManager].
     * No-op while a toggle is still in flight.
     */
    fun toggleSaved(programId: String) {
        // Blank ids and repeated taps during a running toggle return without launching anything.
        if (programId.isBlank() || _toggleSavedInFlight.value) return
        viewModelScope.launch {
            _toggleSavedInFlight.value = true
            try {
                // The success value is the saved state after the toggle, so true shows the "saved"
                // notification and false the "removed" one; a failed result shows nothing.
                toggleSavedProgram(programId).onSuccess { isNowSaved ->
                    if (isNowSaved) {
                        notificationManager.showSavedToForYou()
                    } else {
                        notificationManager.showRemovedFromForYou()
                    }
                }
            } finally {
                // Cleared in finally so that an exception or cancellation cannot leave toggleSaved
                // blocked for good.
                _toggleSavedInFlight.value = false
            }
        }
    }

    /**
     * Load follow state for both teams of a live game.
     * Fetches the current team follows to get the state for both teams.
     */
    fun loadTeamFollowStatus(item: ContentItem, globalId: String) {
        // Both team ids are required; if either is null the method returns and leaves the previous
        // state and linkedProgramId unchanged.
        val homeId = item.homeTeamId ?: return
        val awayId = item.awayTeamId ?: return
        // Preserve saveProgramId, falling back to the item id
        linkedProgramId = item.saveProgramId.ifBlank { item.id }
        // Replacing the state also makes any running team toggle's compareAndSet fail, because the
        // state no longer equals that toggle's loading value.
        _teamFollowState.value = DetailsTeamFollowState.Loading
        teamLoadJob?.cancel()
        teamLoadJob = viewModelScope.launch {
            try {
                // Membership is tested with the raw ids, while Success stores their string form;
                // for example, home id 123 found in the follows gives homeFollowed = true and
                // homeTeamId = "123".
                val teamFollows = getFavoritesData.getTeamIds(globalId)
                _teamFollowState.value = DetailsTeamFollowState.Success(
                    homeTeamId = homeId.toString(),
                    awayTeamId = awayId.toString(),
                    homeFollowed = teamFollows.contains(homeId),
                    awayFollowed = teamFollows.contains(awayId),
                    homeTeamName = item.homeTeamShortName ?: "",
                    awayTeamName = item.awayTeamShortName ?: "",
                    milbLevel = item.milbLevel
                )
            } catch (e: Exception) {
                // Rethrown so that a load cancelled by a newer load or by reset ends quietly
                // instead of writing Error over the newer state.
                if (e is CancellationException) throw e
                Log.e("DetailsViewModel", "Failed to load team follow status", e)
                _teamFollowState.value =
                    DetailsTeamFollowState.Error(e.message ?: "Failed to load team follow status")
            }
        }
    }

    /**
     * Load follow state for a prospect player.
     * Fetches the current player follows to get the state.
     */
    fun loadPlayerFollowStatus(item: ContentItem, globalId: String) {
        // Items without a prospect player id return early with no state change.
        val playerId = item.prospectPlayerId() ?: return
        // Preserve saveProgramId, falling back to the item id
        linkedProgramId = item.saveProgramId.ifBlank { item.id }
        _playerFollowState.value = DetailsPlayerFollowState.Loading
        playerLoadJob?.cancel()
        playerLoadJob = viewModelScope.launch {
            try {
                // The Success value keeps the player's team id as an empty string when it is
                // missing; togglePlayerFollow turns that back into null.
                val playerFollows = getFavoritesData.getPlayerIds(globalId)
                _playerFollowState.value = DetailsPlayerFollowState.Success(
                    playerId = playerId,
                    isFollowed = playerFollows.contains(playerId),
                    playerName = item.title,
                    teamId = item.playerTeamId ?: "",
                    teamName = item.playerTeamName ?: "",
                    milbLevel = item.milbLevel
                )
            } catch (e: Exception) {
                // As in the team load, cancellation is passed on rather than shown as an Error.
                if (e is CancellationException) throw e
                Log.e("DetailsViewModel", "Failed to load player follow status", e)
                _playerFollowState.value =
                    DetailsPlayerFollowState.Error(e.message ?: "Failed to load player follow status")
            }
        }
    }

    /**
     * Toggle follow state for a team in the current state.
     */
    fun toggleTeamFollow(teamId: String) {
        // Idle, Loading and Error states ignore the toggle.
        val currentState = _teamFollowState.value as? DetailsTeamFollowState.Success ?: return
        // One marker covers both teams, so only one team toggle can run at a time.
        if (currentState.loadingTeamId != null) return // already toggling

        // Any id other than the home id is treated as away; with home "10" and away "20",
        // toggleTeamFollow("20") reads awayFollowed and the away name.
        val isHome = teamId == currentState.homeTeamId
        val isCurrentlyFollowed = if (isHome) currentState.homeFollowed else currentState.awayFollowed
        val teamName = if (isHome) currentState.homeTeamName else currentState.awayTeamName

        // Kept so that the later writes succeed only if the state is still exactly this value.
        val loadingState = currentState.copy(loadingTeamId = teamId)
        _teamFollowState.value = loadingState
        viewModelScope.launch {
            try {
                if (isCurrentlyFollowed) {
                    followFavorite.unfollowTeam(teamId)
                } else {
                    followFavorite.followTeam(teamId)
                }
                // currentState had no loadingTeamId (checked above), so copying from it also
                // clears the busy marker.
                val newState = if (isHome) {
                    currentState.copy(homeFollowed = !isCurrentlyFollowed)
                } else {
                    currentState.copy(awayFollowed = !isCurrentlyFollowed)
                }
                // Written only over this toggle's own loading state, so a reset or a new item
                // loaded meanwhile is not overwritten.
                _teamFollowState.compareAndSet(loadingState, newState)
                // Track analytics
                if (isCurrentlyFollowed) {
                    // Analytics runs once the follow call has succeeded, even when the
                    // compareAndSet above left a newer state in place.
                    analyticsTracker.track(
                        FavoriteTeamRemoved(
                            teamId = teamId,
                            teamName = teamName,
                            triggerSource = "details_modal",
                            leagueLevel = currentState.milbLevel
                        )
                    )
                } else {
                    analyticsTracker.track(
                        FavoriteTeamAdded(
                            teamId = teamId,
                            teamName = teamName,
                            triggerSource = "details_modal",
                            leagueLevel = currentState.milbLevel
                        )
                    )
                }
            } catch (e: Exception) {
                // On failure the follow flags from before the toggle are restored with the marker
                // cleared, again only over this toggle's own loading state.
                Log.e("DetailsViewModel", "Failed to toggle team follow", e)
                // Reset toggling state but don't change follow state
                _teamFollowState.compareAndSet(loadingState, currentState.copy(loadingTeamId = null))
            }
        }
    }

    /**
     * Toggle follow state for a player.
     */
    fun togglePlayerFollow() {
        // Only a Success state can be toggled.
        val currentState = _playerFollowState.value as? DetailsPlayerFollowState.Success ?: return
        if (currentState.isToggling) return // already toggling

        // Kept for the compareAndSet writes below, as in toggleTeamFollow.
        val togglingState = currentState.copy(isToggling = true)
        _playerFollowState.value = togglingState
        viewModelScope.launch {
            try {
                if (currentState.isFollowed) {
                    // A blank team id is sent as null, and linkedProgramId is whatever the most
                    // recent load call set, or null after reset.
                    followFavorite.unfollowPlayer(currentState.playerId, currentState.teamId.ifBlank { null }, linkedProgramId)
                } else {
                    followFavorite.followPlayer(currentState.playerId, currentState.teamId.ifBlank { null }, linkedProgramId)
                }
                // Writes the flipped follow flag and clears isToggling only if no reset or reload
                // replaced the state while the call ran.
                _playerFollowState.compareAndSet(
                    togglingState,
                    currentState.copy(isFollowed = !currentState.isFollowed, isToggling = false)
                )
                // Track analytics
                if (currentState.isFollowed) {
                    // The event fields come from the state captured before the toggle, so the
                    // removed or added event matches the direction of the call that was made.
                    analyticsTracker.track(
                        FavoritePlayerRemoved(
                            playerId = currentState.playerId,
                            playerName = currentState.playerName,
                            teamId = currentState.teamId,
                            teamName = currentState.teamName,
                            triggerSource = "details_modal",
                            leagueLevel = currentState.milbLevel
                        )
                    )
                } else {
                    analyticsTracker.track(
                        FavoritePlayerAdded(
                            playerId = currentState.playerId,
                            playerName = currentState.playerName,
                            teamId = currentState.teamId,
                            teamName = currentState.teamName,
                            triggerSource = "details_modal",
                            leagueLevel = currentState.milbLevel
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e("DetailsViewModel", "Failed to toggle player follow", e)
                // Restores the pre-toggle state with isToggling cleared, leaving isFollowed
                // unchanged.
                _playerFollowState.compareAndSet(togglingState, currentState.copy(isToggling = false))
            }
        }
    }

    /**
     * Running toggles are not cancelled here, but once the states are Idle their compareAndSet
     * writes fail, so their results do not reappear; the saved-program flag is left as it is.
     */
    fun reset() {
        teamLoadJob?.cancel()
        playerLoadJob?.cancel()
        _teamFollowState.value = DetailsTeamFollowState.Idle
        _playerFollowState.value = DetailsPlayerFollowState.Idle
        linkedProgramId = null
    }
}
