package com.ralvonex.ballylive.feature.presentation.shell

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.FaqViewed
import com.ralvonex.ballylive.core.analytics.event.LogOut
import com.ralvonex.ballylive.core.analytics.event.LogOutDialogViewed
import com.ralvonex.ballylive.core.analytics.event.MainTabViewed
import com.ralvonex.ballylive.core.analytics.event.PrivacyPolicyViewed
import com.ralvonex.ballylive.core.analytics.event.ProfileViewed
import com.ralvonex.ballylive.core.analytics.event.TermsAndConditionsViewed
import com.ralvonex.ballylive.core.analytics.event.VideoPlayerLaunched
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.CatalogPlayback
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.PlatformPlayback
import com.ralvonex.ballylive.feature.domain.model.UserProfile
import com.ralvonex.ballylive.feature.domain.model.UserProfileStatistics
import com.ralvonex.ballylive.feature.domain.model.applyFavoriteCountDelta
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository
import com.ralvonex.ballylive.feature.domain.repository.RewardsRepository
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository
import com.ralvonex.ballylive.feature.domain.usecase.GetDefaultChannelUseCase
import com.ralvonex.ballylive.feature.domain.usecase.GetRewardsQrCodeUseCase
import com.ralvonex.ballylive.feature.domain.usecase.RefreshSavedProgramsUseCase
import com.ralvonex.ballylive.feature.presentation.player.QrCodeUiState
import com.datadog.android.Datadog
import com.datadog.android.rum.GlobalRumMonitor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds shell-level UI state: selected hub, autoplayed channel, and transient overlays.
 */
@HiltViewModel
class AppShellViewModel @Inject constructor(
    private val getDefaultChannel: GetDefaultChannelUseCase,
    private val debugSettingsRepository: DebugSettingsRepository,
    private val authRepository: AuthRepository,
    private val userProfileRepository: UserProfileRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val rewardsRepository: RewardsRepository,
    private val getRewardsQrCode: GetRewardsQrCodeUseCase,
    private val refreshSavedPrograms: RefreshSavedProgramsUseCase,
    private val favoriteCountDeltas: FavoriteCountDeltaBroadcaster,
) : ViewModel() {

    /**
     * 16 is shown until the repository emits. The 5 s timeout keeps the upstream alive across
     * brief unsubscribes such as configuration changes.
     */
    val hubAutoHideDelaySec = debugSettingsRepository.hubAutoHideDelaySec
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 16)

    /**
     * Reads as Unauthenticated until the repository's first emission.
     */
    val authState: StateFlow<AuthState> = authRepository.authState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = AuthState.Unauthenticated(),
    )

    val isUserLoggedIn: StateFlow<Boolean> = authState
        .map { it is AuthState.Authenticated }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private val _userProfile = MutableStateFlow<UserProfile?>(null)
    val userProfile: StateFlow<UserProfile?> = _userProfile.asStateFlow()

    private val _coinBalance = MutableStateFlow<Int?>(null)
    val coinBalance: StateFlow<Int?> = _coinBalance.asStateFlow()

    private val _coinBalanceError = MutableStateFlow(false)
    val coinBalanceError: StateFlow<Boolean> = _coinBalanceError.asStateFlow()

    private val _profileStatistics = MutableStateFlow<UserProfileStatistics?>(null)
    val profileStatistics: StateFlow<UserProfileStatistics?> = _profileStatistics.asStateFlow()

    private val _rewardsQrCodeState = MutableStateFlow<QrCodeUiState>(QrCodeUiState.Idle)
    val rewardsQrCodeState: StateFlow<QrCodeUiState> = _rewardsQrCodeState.asStateFlow()

    data class UiState(
        val selectedHub: HubScreen = HubScreen.Home,
        /** Hub tab active when the player was last opened; return restores this. */
        val launchHub: HubScreen = HubScreen.Home,
        val autoplay: AutoplayState = AutoplayState(),
        val showPlaceholders: Boolean = true,
        val continueWatching: ContentItem? = null,
        val hasShownSplash: Boolean = false,
        val detailsItem: ContentItem? = null,
        val detailsShowSave: Boolean = true,
        val profileVisible: Boolean = false,
        /** Increments each time player controls are requested. */
        val playerControlsKey: Int = 0,
        /** True when the player should show controls; cleared by the player after it processes the request. */
        val playerControlsPending: Boolean = false,
        /**
         * Increments when focus should return to the previously focused poster in the hub content.
         */
        val contentFocusRestoreKey: Int = 0,
        /**
         * True when returning from the fullscreen player; cleared once content has focused the Watch Now CTA.
         */
        val pendingFocusPlaying: Boolean = false,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** Timestamp set at construction time, used to enforce the minimum splash display duration. */
    val splashStartTimeMs: Long = SystemClock.elapsedRealtime()

    /** Tracks whether we've been authenticated; enables distinguishing login vs sign-out. */
    private var wasAuthenticated = false

    /** Once the user picks Watch Now, later default emissions must not replace the channel. */
    private var hasOverriddenAutoplayWithWatchNow = false

    /** In-flight per-user requests; cancelled on sign-out so late results are dropped. */
    private var coinBalanceJob: Job? = null
    private var profileStatisticsJob: Job? = null
    private var savedProgramsJob: Job? = null

    /**
     * This block must stay below the property declarations, because Kotlin runs initializers in
     * order and these calls read _uiState, the two flags and the three jobs. The auth collector also keeps
     * authState subscribed for the life of the ViewModel, so its 5 s timeout never stops that
     * flow.
     */
    init {
        ensureDefaultChannelAutoplay()
        startPlaceholderTimer()
        loadUserProfileWhenAuthenticated()
        observeFavoriteCountDeltas()

        // Start initial RUM view for Home tab (default selected hub)
        GlobalRumMonitor.get().startView(
            "shell/${HubScreen.Home.analyticsName}",
            "shell/${HubScreen.Home.analyticsName}",
        )
    }

    private fun observeFavoriteCountDeltas() {
        viewModelScope.launch {
            favoriteCountDeltas.deltas.collect { delta ->
                _uiState.update { state ->
                    val details = state.detailsItem ?: return@update state
                    val updated = details.applyFavoriteCountDelta(delta)
                    // applyFavoriteCountDelta returning the same instance means the delta did not
                    // apply. The old state is then returned so nothing is emitted. Deltas that
                    // arrive with no details open are dropped.
                    if (updated === details) state else state.copy(detailsItem = updated)
                }
            }
        }
    }

    private fun loadUserProfileWhenAuthenticated() {
        viewModelScope.launch {
            // The first value is the Unauthenticated placeholder from stateIn. With
            // wasAuthenticated false it logs nothing, but it still resets Datadog and clears saved
            // programs. The collector suspends on getProfile, so a newer auth state is handled
            // only after that call returns.
            authState.collect { state ->
                when (state) {
                    is AuthState.Authenticated -> {
                        // This is set before the profile fetch so that a later Unauthenticated
                        // counts as a sign-out even if the fetch fails.
                        wasAuthenticated = true
                        analyticsTracker.setUserId(state.globalId)
                        // The id is set at once so that telemetry is attributed even when the
                        // profile fetch fails. Name and email are added on success.
                        Datadog.setUserInfo(id = state.globalId)
                        runCatching { userProfileRepository.getProfile(state.globalId).getOrThrow() }
                            .onSuccess {
                                _userProfile.value = it
                                Datadog.setUserInfo(id = state.globalId, name = it.displayName, email = it.email)
                                analyticsTracker.setUserProfile(
                                    buildMap {
                                        // The escaped dollar gives literal keys such as "$name".
                                        // Null optional fields are left out rather than sent as
                                        // null.
                                        put("\$name", it.displayName)
                                        it.email?.let { email -> put("\$email", email) }
                                        it.country?.name?.let { country -> put("country", country) }
                                        it.nickname?.let { nickname -> put("nickname", nickname) }
                                        it.avatarUrl?.let { avatar -> put("\$avatar", avatar) }
                                        it.createdAt?.let { createdAt -> put("created_at", createdAt) }
                                    },
                                )
                            }
                            .onFailure { _userProfile.value = null }
                        // These run whether or not the profile loaded. Each one launches its own
                        // coroutine, so they run in parallel.
                        loadCoinBalance()
                        loadProfileStatistics()
                        loadSavedPrograms()
                    }
                    is AuthState.Unauthenticated -> {
                        // LogOut is tracked here only on a real transition out of a signed-in
                        // session that carries a source.
                        if (wasAuthenticated && state.logoutSource != null) {
                            analyticsTracker.track(LogOut(logoutSource = state.logoutSource))
                        }
                        if (wasAuthenticated) {
                            analyticsTracker.setUserId(null)
                        }
                        wasAuthenticated = false
                        Datadog.setUserInfo(id = "Unauthenticated", name = null, email = null)
                        // All per-user data is wiped so that the next account never sees the
                        // previous one's profile, coins or statistics.
                        coinBalanceJob?.cancel()
                        profileStatisticsJob?.cancel()
                        savedProgramsJob?.cancel()
                        _userProfile.value = null
                        _coinBalance.value = null
                        // A signed-out state shows no coin error, only the absence of a balance.
                        _coinBalanceError.value = false
                        _profileStatistics.value = null
                        refreshSavedPrograms.clear()
                    }
                }
            }
        }
    }

    private fun loadProfileStatistics() {
        profileStatisticsJob = viewModelScope.launch {
            val result = userProfileRepository.getProfileStatistics()
            // The repository's runCatching turns a cancel into a failure; a cancelled job writes nothing.
            ensureActive()
            result
                .onSuccess { _profileStatistics.value = it }
                .onFailure { _profileStatistics.value = null }
        }
    }

    private fun loadSavedPrograms() {
        savedProgramsJob = viewModelScope.launch { refreshSavedPrograms() }
    }

    private fun loadCoinBalance() {
        coinBalanceJob = viewModelScope.launch {
            val result = rewardsRepository.getCoinBalance()
            ensureActive()
            result
                .onSuccess {
                    _coinBalance.value = it
                    _coinBalanceError.value = false
                }
                .onFailure {
                    _coinBalance.value = null
                    _coinBalanceError.value = true
                }
        }
    }

    fun loadRewardsQrCode() {
        // Only Success is cached for this ViewModel. Idle, Loading and Error all fetch again.
        if (_rewardsQrCodeState.value is QrCodeUiState.Success) return
        viewModelScope.launch {
            _rewardsQrCodeState.value = QrCodeUiState.Loading
            getRewardsQrCode()
                .onSuccess { _rewardsQrCodeState.value = QrCodeUiState.Success(it) }
                .onFailure { _rewardsQrCodeState.value = QrCodeUiState.Error }
        }
    }

    fun selectHub(hub: HubScreen) {
        _uiState.update { it.copy(selectedHub = hub) }
        analyticsTracker.track(MainTabViewed(tab = hub.analyticsName))
        // Track RUM view for hub transitions
        GlobalRumMonitor.get().startView(
            "shell/${hub.analyticsName}",
            "shell/${hub.analyticsName}",
        )
    }

    /** Sets Continue Watching. Does not change [AutoplayState]. */
    fun setContinueWatching(item: ContentItem) {
        // This marks autoplay as overridden, so later trySetInitialPlaybackItem calls return
        // false. launchHub captures the current tab for onPlayerBack.
        hasOverriddenAutoplayWithWatchNow = true
        _uiState.update {
            it.copy(
                launchHub = it.selectedHub,
                continueWatching = item,
            )
        }
    }

    /**
     * Call when the fullscreen player closes: returns to the hub tab captured at launch and requests
     * focus on the Watch Now CTA.
     */
    fun onPlayerBack() {
        // pendingFocusPlaying stays true until consumePendingFocusPlaying is called.
        _uiState.update { state ->
            state.copy(
                selectedHub = state.launchHub,
                pendingFocusPlaying = true,
            )
        }
    }

    /** Clears the pending WATCH NOW CTA focus request after content handles it. */
    fun consumePendingFocusPlaying() {
        _uiState.update { it.copy(pendingFocusPlaying = false) }
    }

    /**
     * Seeds Continue Watching for the full-screen autoplay surface only if the user has not
     * already overridden it via [setContinueWatching] (Watch Now). Returns whether the item was applied.
     */
    fun trySetInitialPlaybackItem(item: ContentItem): Boolean =
        when {
            // Only the first caller seeds the item. After any Watch Now or earlier seed, this is a
            // no-op.
            hasOverriddenAutoplayWithWatchNow -> false
            else -> {
                hasOverriddenAutoplayWithWatchNow = true
                setContinueWatching(item)
                true
            }
        }

    fun openDetails(item: ContentItem, showSave: Boolean = true) {
        // Details and profile are mutually exclusive; opening one hides the other.
        _uiState.update { it.copy(detailsItem = item, detailsShowSave = showSave, profileVisible = false) }
    }

    fun closeDetails() {
        _uiState.update { it.copy(detailsItem = null) }
    }

    fun openProfile() {
        // If content details are open, close them first so they don't stack under the profile.
        _uiState.update { it.copy(detailsItem = null, profileVisible = true) }
        // Prefers the profile's userId, then the auth globalId. With neither, no ProfileViewed
        // event is sent.
        val userId = _userProfile.value?.userId ?: (authState.value as? AuthState.Authenticated)?.globalId ?: ""
        if (userId.isNotBlank()) analyticsTracker.track(ProfileViewed(userId = userId))
    }

    fun closeProfile() {
        _uiState.update { it.copy(profileVisible = false) }
    }

    fun onPrivacyPolicyClicked() {
        analyticsTracker.track(PrivacyPolicyViewed)
    }

    fun onTermsAndConditionsClicked() {
        analyticsTracker.track(TermsAndConditionsViewed)
    }

    fun onFaqClicked() {
        analyticsTracker.track(FaqViewed)
    }

    fun onLogOutDialogViewed() {
        analyticsTracker.track(LogOutDialogViewed)
    }

    fun trackVideoPlayerLaunched(launchLocation: String) {
        analyticsTracker.track(VideoPlayerLaunched(launchLocation = launchLocation))
    }

    fun signOut() {
        // Tracked with no source before the sign-out request completes.
        analyticsTracker.track(LogOut())
        viewModelScope.launch {
            // The profile overlay is hidden before the auth state changes.
            closeProfile()
            authRepository.signOut()
        }
    }

    fun markSplashShown() {
        // Returning the same instance avoids an emission. The flag only ever goes from false to
        // true.
        _uiState.update {
            if (it.hasShownSplash) {
                it
            } else {
                it.copy(hasShownSplash = true)
            }
        }
    }

    /** Requests player controls by bumping [UiState.playerControlsKey] and marking the request pending. */
    fun requestPlayerControls() {
        // The increment makes each request a distinct state even while an earlier one is still
        // pending.
        _uiState.update { it.copy(playerControlsKey = it.playerControlsKey + 1, playerControlsPending = true) }
    }

    /** Called by the player after it processes a show request. */
    fun consumePlayerControlsRequest() {
        _uiState.update { it.copy(playerControlsPending = false) }
    }

    /** Bump when returning focus to the hub poster(s). */
    fun requestContentFocusRestore() {
        // Each call yields a new key value, so repeated restores are distinguishable.
        _uiState.update { it.copy(contentFocusRestoreKey = it.contentFocusRestoreKey + 1) }
    }

    /** Re-fetches the default channel for autoplay. */
    fun retryAutoplay() {
        // Unlike ensureDefaultChannelAutoplay, this reloads even while a load is running or a
        // channel is playing.
        loadDefaultAutoplayForNonAuth()
    }

    /** Ensures AutoplayState has valid autoplay data; loads it if missing or invalid. */
    fun ensureDefaultChannelAutoplay() {
        // Skips when a load is already running, or when playback is active with a non-blank URL.
        // An error, an idle state or a blank URL all trigger a reload.
        val currentAutoplay = _uiState.value.autoplay
        // Don't ensure if already loading
        if (currentAutoplay.isLoading) return
        // If we have a valid channel URL, no need to re-ensure
        if (currentAutoplay.isPlaying && !currentAutoplay.channel?.playbackUrl.isNullOrBlank()) return
        loadDefaultAutoplayForNonAuth()
    }

    /** Marks autoplay as loading, then stores the default channel on success or the error on failure. */
    fun loadDefaultAutoplayForNonAuth() {
        viewModelScope.launch {
            // Mark as loading
            _uiState.update { it.copy(autoplay = it.autoplay.copy(isLoading = true, error = null)) }
            getDefaultChannel()
                .onSuccess { info ->
                    val item = ContentItem(
                        id = info.channelId.toString(),
                        uuid = info.channelUuid?.toString(),
                        title = info.channelName,
                        imageUrl = null,
                        playbackInfo = CatalogPlayback(
                            adAssetKey = info.adAssetKey,
                            freewheelConfig = info.freewheelConfig,
                            platforms = mapOf("amazon_firetv" to PlatformPlayback(info.playbackUrl, info.adAssetKey)),
                        ),
                        isLive = true,
                        channelName = info.channelName,
                        isChannel = true,
                    )
                    // An existing Continue Watching item (for example one picked via Watch Now) is
                    // kept. The default channel only fills an empty slot.
                    _uiState.update {
                        it.copy(
                            autoplay = AutoplayState(isPlaying = true, channel = info, isLoading = false, error = null),
                            continueWatching = it.continueWatching ?: item,
                        )
                    }
                }
                .onFailure { error ->
                    // Surface the error and clear the loading flag
                    _uiState.update {
                        // On failure the whole AutoplayState is replaced, which drops any previous
                        // channel, while continueWatching is left as is. A null exception message
                        // falls back to the fixed text.
                        it.copy(
                            autoplay = AutoplayState(
                                isPlaying = false,
                                isLoading = false,
                                error = error.message ?: "Failed to load default channel",
                                channel = null,
                            ),
                        )
                    }
                }
        }
    }

    /** After five seconds, stop showing placeholders. */
    private fun startPlaceholderTimer() {
        viewModelScope.launch {
            // This is a one-shot timer. Placeholders are hidden after 5 s whether or not content
            // has loaded, and the timer is cancelled if the ViewModel is cleared.
            delay(5_000L)
            _uiState.update { it.copy(showPlaceholders = false) }
        }
    }
}
