/*
 * Holds home-screen session and UI state as read-only StateFlows, each backed by a mutable flow.
 * AuthStateCollector writes the internal auth, profile and session flows. Construction starts an
 * autoplay load, clears the startup flag after five seconds, and starts two collectors. One
 * collects auth states and the other collects favorite-count deltas, both running for the view
 * model's lifetime. All UI changes go through _state.update, which swaps the whole UiState
 * atomically.
 */
package app.home

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.chat.AuthRepositoryImpl
import app.chat.DebugSettings
import app.chat.SignInFlow
import app.chat.UserProfileRepository
import app.content.AuthState
import app.content.Authenticated
import app.content.ContentItem
import app.content.LoggedOut
import app.content.UserProfile
import app.favorites.FavoriteCountDeltas
import app.feed.AuthRepository
import app.messaging.MessagePort
import app.navigation.NavigationTracker
import app.player2.StartIdle
import app.programs.ProgramRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SessionViewModel(
    val messagePort: MessagePort,
    debugSettingsRepository: DebugSettings,
    val authRepository: AuthRepository,
    val userProfileRepository: UserProfileRepository,
    val analyticsTracker: AnalyticsTracker,
    val rewardsRepository: SignInFlow,
    val programRepository: ProgramRepository,
    val syncPort: MessagePort,
    val favoriteCountDeltas: FavoriteCountDeltas,
) : ViewModel() {
    /**
     * Set by setSelectedItem and never reset in this class.
     */
    var userUpdated = false

    // Whether the last collected auth state was authenticated.
    var wasSignedIn = false

    /**
     * The upstream stays collected for 5 s after the last subscriber leaves; readers see 16 until
     * the settings flow emits.
     */
    val debugInterval: StateFlow<Int> =
        debugSettingsRepository.intervalSetting.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            16,
        )
    /**
     * Starts as LoggedOut(null); the collector launched in init keeps a subscriber, so this stays
     * active while the view model lives.
     */
    private val _currentUser: StateFlow<AuthState> =
        (authRepository as AuthRepositoryImpl).authState.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            LoggedOut(null),
        )
    /**
     * True only for Authenticated; every other AuthState maps to false.
     */
    val isAuthenticated: StateFlow<Boolean> =
        _currentUser.map { it is Authenticated }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            false,
        )

    /**
     * These mutable flows are internal so that AuthStateCollector in the same module can write
     * them while the UI gets read-only views.
     */
    internal val _userProfile = MutableStateFlow<UserProfile?>(null)
    val userProfile: StateFlow<UserProfile?> = _userProfile.asStateFlow()
    internal val _session = MutableStateFlow<Any?>(null)
    val session: StateFlow<Any?> = _session.asStateFlow()
    internal val _isSignedIn = MutableStateFlow(false)
    val isSignedIn: StateFlow<Boolean> = _isSignedIn.asStateFlow()
    internal val _authError = MutableStateFlow<Throwable?>(null)
    val authError: StateFlow<Throwable?> = _authError.asStateFlow()
    private val _startState = MutableStateFlow<Any>(StartIdle)
    val startState: StateFlow<Any> = _startState.asStateFlow()
    internal val _state = MutableStateFlow(UiState())
    val stateFlow: StateFlow<UiState> = _state.asStateFlow()
    /**
     * Elapsed realtime since boot, taken at construction, so wall-clock changes don't affect it.
     */
    val startupTimeMs: Long = SystemClock.elapsedRealtime()

    init {
        // The init block follows the property declarations, so _state is already set when
        // loadIfNeeded reads it; moving the block above them would make that read fail.
        loadIfNeeded()

        viewModelScope.launch {
            // The startup flag clears after five seconds whatever autoplay loading has done.
            delay(5_000)
            _state.update { it.copy(isStartingUp = false) }
        }

        viewModelScope.launch { _currentUser.collect(AuthStateCollector(this@SessionViewModel)) }
        // Kind 1 switches the collector to applying score deltas to the details item.
        viewModelScope.launch { favoriteCountDeltas.deltas.collect(AuthStateCollector(this@SessionViewModel, 1)) }

        NavigationTracker.get().onDestination("shell/home", "shell/home")
    }

    fun closeDetails() =
        _state.update { it.copy(detailsItem = null) }

    fun clearState() {
        // Only playerControlsPending is cleared; details and selection stay.
        _state.update { it.copy(playerControlsPending = false) }
    }

    // Starts loading autoplay unless it is loading or already playing a channel with a stream URL.
    fun loadIfNeeded() {
        // For example, not loading and playing with a stream URL of "  " launches the loader again
        // because the URL is blank, while a non-blank URL returns. If a load is already running,
        // nothing happens.
        val autoplay = _state.value.autoplay
        if (!autoplay.isLoading) {
            if (autoplay.isPlaying) {
                val streamUrl = autoplay.channel?.streamUrl
                if (streamUrl != null && !streamUrl.isBlank()) {
                    return
                }
            }
            viewModelScope.launch { AutoplayLoader(this@SessionViewModel)() }
        }
    }

    /**
     * Opening details also drops any pending player-controls request.
     */
    fun setItemState(item: ContentItem, show: Boolean) =
        _state.update { it.copy(detailsItem = item, detailsShowSave = show, playerControlsPending = false) }

    /**
     * Each call gives a new key, for example 3 to 4, so observers see a change even when nothing
     * else differs.
     */
    fun incrementCounter() =
        _state.update { it.copy(contentFocusRestoreKey = it.contentFocusRestoreKey + 1) }

    fun setSelectedItem(item: ContentItem) {
        userUpdated = true
        // Records the row that was current at the time of selection alongside the item.
        _state.update { it.copy(selectionRow = it.currentRow, selectedItem = item) }
    }
}
