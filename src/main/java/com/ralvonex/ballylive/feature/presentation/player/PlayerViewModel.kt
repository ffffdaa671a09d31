/*
 * Holds everything the player screen observes for one programId: the item being played, a
 * MiLB-to-linear countdown, in-player browsing trays, favorites, crowd chat and a QR code. The
 * first item comes from ContentItemStore; init publishes Ready or Error and, only when the item
 * exists, starts the QR load, program monitor, viewer-count, favorite-delta and auth observers,
 * watch-progress tracking and the first browsing load. Later switches go through
 * updateCurrentPlayingItem, which rewires the QR code, program monitor and tracking for the new
 * item. Collector classes and extension functions in this package write straight into the internal
 * MutableStateFlows, so those fields are shared state.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.BoxTeamSelected
import com.ralvonex.ballylive.core.analytics.event.CrowdChatQrCodeViewed
import com.ralvonex.ballylive.core.analytics.event.CrowdChatViewed
import com.ralvonex.ballylive.core.analytics.event.FavoritePlayerAdded
import com.ralvonex.ballylive.core.analytics.event.FavoritePlayerRemoved
import com.ralvonex.ballylive.core.analytics.event.FavoriteTeamsViewed
import com.ralvonex.ballylive.core.analytics.event.IxleLorClose
import com.ralvonex.ballylive.core.analytics.event.IxleLorIconViewed
import com.ralvonex.ballylive.core.analytics.event.IxleLorLoadError
import com.ralvonex.ballylive.core.analytics.event.IxleLorOpen
import com.ralvonex.ballylive.core.analytics.event.VideoPlayerLaunched
import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager
import com.ralvonex.ballylive.feature.domain.chat.ChatChannelIdResolver
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster
import com.ralvonex.ballylive.feature.domain.favorites.FollowFavorite
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.ChatRepository
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import com.ralvonex.ballylive.feature.domain.repository.QrCodeTarget
import com.ralvonex.ballylive.feature.domain.trays.InPlayerTrays
import com.ralvonex.ballylive.feature.domain.usecase.GetFavoritesDataUseCase
import com.ralvonex.ballylive.feature.domain.usecase.GetNextMilbContentUseCase
import com.ralvonex.ballylive.feature.domain.usecase.GetPublicPlayersDataUseCase
import com.ralvonex.ballylive.feature.domain.usecase.GetQrCodeUseCase
import com.ralvonex.ballylive.feature.domain.usecase.GetWatchProgressUseCase
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreHomeSectionUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ObserveCurrentProgramUseCase
import com.ralvonex.ballylive.feature.ixlelor.IxleLorController
import com.ralvonex.ballylive.feature.presentation.favorites.FavoritesModalAction
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val LINEAR_BROADCAST_TYPE = "linear"

/** MiLB countdown length, in seconds. */
const val MILB_COUNTDOWN_SECONDS = 5

/**
 * ViewModel for PlayerScreen.
 * Loads ContentItem by programId (from store).
 */

@HiltViewModel
class PlayerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val store: ContentItemStore,
    val authRepository: AuthRepository,
    private val getFavoritesData: GetFavoritesDataUseCase,
    private val getPublicPlayersData: GetPublicPlayersDataUseCase,
    internal val followFavorite: FollowFavorite,
    internal val analyticsTracker: AnalyticsTracker,
    private val getQrCode: GetQrCodeUseCase,
    private val observeCurrentProgram: ObserveCurrentProgramUseCase,
    private val getNextMilbContent: GetNextMilbContentUseCase,
    private val viewerCountWs: ViewerCountWebSocketManager,
    private val favoriteCountDeltas: FavoriteCountDeltaBroadcaster,
    val watchProgressTracker: WatchProgressTracker,
    private val getWatchProgress: GetWatchProgressUseCase,
    internal val chatChannelIdResolver: ChatChannelIdResolver,
    internal val chatRepository: ChatRepository,
    internal val homeRepository: HomeRepository,
    internal val loadMoreHomeSectionUseCase: LoadMoreHomeSectionUseCase,
    ixleLorController: IxleLorController,
) : ViewModel() {

    /**
     * An absent navigation argument leaves this empty rather than null; init, retryLoadFavorites,
     * the team toggle and linkedProgramIdForFavoriteDelta all look the store up with it, and it
     * stays fixed after playback switches to another item.
     */
    internal val programId: String = savedStateHandle.get<String>("programId") ?: ""

    /**
     * No collector sees Loading from here: init, declared below, replaces it with Ready or Error
     * before the constructor returns. FavoriteCountDeltaCollector rewrites Ready when its item id
     * matches the updated item.
     */
    internal val _state = MutableStateFlow<PlayerUiState>(PlayerUiState.Loading)
    val state: StateFlow<PlayerUiState> = _state

    /** UI readiness reported by the IxleLor controller. */
    val ixleLorUiReady: StateFlow<Boolean> = ixleLorController.uiReady

    /**
     * Current playing item.
     * Tracks which content is actually being played, separate from navigation state.
     */
    internal val _currentPlayingItem = MutableStateFlow<ContentItem?>(
        store.get(programId)
    )
    /**
     * Seeded by the same store lookup init uses. Writers include updateCurrentPlayingItem and
     * FavoriteCountDeltaCollector, which also write the store, and ProgramMonitorCollector and
     * ViewerCountUpdateCollector, which do not.
     */
    val currentPlayingItem: StateFlow<ContentItem?> = _currentPlayingItem.asStateFlow()

    /**
     * MiLB→Linear transition state machine.
     */
    private val _milbTransitionState = MutableStateFlow<MilbTransitionState>(MilbTransitionState.Idle)
    /**
     * Moves from Idle to Resolving, then either through Countdown with remaining 5 down to 1 and
     * back to Idle, or straight back to Idle on an error or a cancelMilbTransition call.
     */
    val milbTransitionState: StateFlow<MilbTransitionState> = _milbTransitionState.asStateFlow()

    /**
     * In-player browsing sections, loaded through HomeRepository.
     */
    internal val _browsingSections = MutableStateFlow<List<HomeSection>>(emptyList())
    val browsingSections: StateFlow<List<HomeSection>> = _browsingSections.asStateFlow()

    /**
     * At most one browsing load is tracked; loadBrowsingSections checks and replaces this job.
     */
    private var browsingLoadJob: Job? = null
    internal var lastBrowsingLoadElapsedMs: Long? = null
    // Incremented whenever a load replaces the sections; page results from an older list are dropped.
    internal var browsingGeneration = 0

    /** Favorites state */
    internal val _favoritesState = MutableStateFlow<FavoritesUiState>(FavoritesUiState.Idle)
    val favoritesState: StateFlow<FavoritesUiState> = _favoritesState.asStateFlow()

    /** One-shot UI events (e.g. navigate to login) */
    private val _uiEvent = MutableSharedFlow<PlayerUiEvent>()
    /**
     * A MutableSharedFlow with no replay or buffer: emit suspends until every current subscriber
     * takes the event, and an event sent while nothing collects is lost.
     */
    val uiEvent: SharedFlow<PlayerUiEvent> = _uiEvent.asSharedFlow()

    /** Auth state: true when user is logged in */
    val isLoggedIn: StateFlow<Boolean> =
        authRepository.authState
            .map { it is AuthState.Authenticated }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** QR code state */
    private val _qrCodeState = MutableStateFlow<QrCodeUiState>(QrCodeUiState.Idle)
    val qrCodeState: StateFlow<QrCodeUiState> = _qrCodeState.asStateFlow()

    /** Crowd chat modal state */
    internal val _crowdChatState = MutableStateFlow<CrowdChatUiState>(CrowdChatUiState.Idle)
    /**
     * Only the Success state carries messages and the in-progress like set; both updaters below
     * leave every other state untouched.
     */
    val crowdChatState: StateFlow<CrowdChatUiState> = _crowdChatState.asStateFlow()

    /**
     * Cache key of the last QR code target, used to skip reloading a QR code that is already shown.
     */
    private var lastQrCodeKey: String? = null

    /** Job running the MiLB transition countdown; cancelled when a new transition starts. */
    private var milbTransitionJob: Job? = null

    /** Job observing the current program of the playing channel; replaced when the item changes. */
    private var programMonitorJob: Job? = null

    /**
     * Crowd-chat observation starts on every construction, including a missing item, in which case
     * it is handed a null item; everything after the null check needs a Ready item.
     */
    init {
        observeCrowdChatUpdates()

        val item = store.get(programId)
        if (item == null) {
            _state.value = PlayerUiState.Error(
                "ContentItem not found. Open Player from a list first."
            )
        } else {
            _state.value = PlayerUiState.Ready(item)
            loadQrCode(item)
            startProgramMonitor(item)
            observeViewerCountUpdates()
            observeFavoriteCountDeltas()
            observeBrowsingAuthChanges()
            // Collects every auth emission, not only distinct ones, for as long as viewModelScope
            // lives.
            viewModelScope.launch { authRepository.authState.collect(AuthStateCollector(this@PlayerViewModel)) }

            // Start watch-progress tracking for this playback session
            watchProgressTracker.startTracking(item.id, item)

            // Load home browsing sections
            viewModelScope.launch {
                // Unlike observeBrowsingAuthChanges, this keeps the first auth state, which
                // triggers the initial browsing load; later distinct states also call it, but
                // force is false, so a load already running is left alone.
                authRepository.authState
                    .distinctUntilChanged()
                    .collect { loadBrowsingSections(force = false) }
            }
        }
    }

    /**
     * Publishes and stores the item, refreshes the QR code when the target key changed, restarts
     * program monitoring on the new channel and starts watch-progress tracking for it; _state
     * keeps the Ready item set in init.
     */
    fun updateCurrentPlayingItem(item: ContentItem) {
        _currentPlayingItem.value = item
        store.put(item)
        loadQrCode(item)
        startProgramMonitor(item)
        watchProgressTracker.startTracking(item.id, item)
    }

    private fun startProgramMonitor(item: ContentItem) {
        // Cancel comes before the uuid check, so switching to an item with no channel uuid stops
        // monitoring the old channel and starts nothing new.
        programMonitorJob?.cancel()
        val channelUuid = item.uuid ?: return
        programMonitorJob = viewModelScope.launch {
            // Program emissions replace the playing item without touching the store; a program
            // other than the item starts watch-progress tracking.
            observeCurrentProgram(channelUuid, item).collect(ProgramMonitorCollector(this@PlayerViewModel, item))
        }
    }

    fun resolveNextMilbContent(currentItem: ContentItem) {
        // A second call cancels the previous transition's job before launching a new one; the
        // states the old run set are overwritten by the new run.
        milbTransitionJob?.cancel()
        milbTransitionJob = viewModelScope.launch {
            _milbTransitionState.value = MilbTransitionState.Resolving
            when (val result = getNextMilbContent(currentItem)) {
                is GetNextMilbContentUseCase.Result.MilbGame ->
                    startCountdown(result.item, isDefaultChannel = false)
                is GetNextMilbContentUseCase.Result.DefaultChannel ->
                    startCountdown(result.item, isDefaultChannel = true)
                is GetNextMilbContentUseCase.Result.Error -> {
                    // An error leaves playback on the current item and resets the state to Idle.
                    Log.e("PlayerViewModel", "MiLB transition failed: " + result.message)
                    _milbTransitionState.value = MilbTransitionState.Idle
                }
            }
        }
    }

    /** Counts down from 5 seconds, then switches playback to [nextItem]. */
    private suspend fun startCountdown(nextItem: ContentItem, isDefaultChannel: Boolean) {
        // Publishes remaining values 5, 4, 3, 2, 1 with a total of 5, holding each for one second,
        // so the switch lands about five seconds after resolution; a cancel during a delay throws
        // there and skips the switch below.
        for (i in 5 downTo 1) {
            _milbTransitionState.value = MilbTransitionState.Countdown(nextItem, i, 5, isDefaultChannel)
            delay(1000L)
        }
        _milbTransitionState.value = MilbTransitionState.Idle
        // Finished is reported for whatever is playing now, which may be a program the monitor
        // swapped in rather than the item passed to resolveNextMilbContent.
        _currentPlayingItem.value?.let { watchProgressTracker.reportFinished(it.id) }
        updateCurrentPlayingItem(nextItem)
    }

    fun cancelMilbTransition() {
        // Cancelling alone would leave Resolving or the last Countdown published, so the state is
        // reset explicitly.
        milbTransitionJob?.cancel()
        milbTransitionJob = null
        _milbTransitionState.value = MilbTransitionState.Idle
    }

    /** Returns the saved watch progress for [programId], or null when it cannot be fetched. */
    suspend fun fetchResumeOffset(programId: String): Int? =
        runCatching { getWatchProgress(programId) }.getOrNull()

    private fun observeViewerCountUpdates() {
        viewModelScope.launch {
            // A fresh ViewerCountUpdateCollector handles each batch; it keeps nothing between
            // batches beyond the ViewModel reference.
            viewerCountWs.viewerCountById.collect { countById ->
                ViewerCountUpdateCollector(this@PlayerViewModel).emit(countById)
            }
        }
    }

    /**
     * Reloads in-player sections on auth transitions after the first auth state.
     */
    private fun observeBrowsingAuthChanges() {
        viewModelScope.launch {
            // distinctUntilChanged then drop(1) skips the first state, so BrowsingAuthCollector
            // sees only real transitions, such as logged out to logged in.
            authRepository.authState
                .distinctUntilChanged()
                .drop(1)
                .collect(BrowsingAuthCollector(this@PlayerViewModel))
        }
    }

    /**
     * Loads browsing sections without interrupting an in-flight load.
     */
    fun ensureBrowsingSectionsFresh() {
        // Never cancels a running load; loadBrowsingSections with its default force does that.
        loadBrowsingSections(force = false)
    }

    /**
     * Fetch browsing sections from the home-content API.
     * With [force], an in-flight load is cancelled and restarted.
     */
    fun loadBrowsingSections(force: Boolean = true) {
        // Cases: with no job or a finished one, a load is launched; with a running job and force
        // false, it returns early; with force true, the job is cancelled and replaced. So
        // ensureBrowsingSectionsFresh during a load does nothing, while a plain
        // loadBrowsingSections() restarts it.
        if (browsingLoadJob?.isActive == true) {
            if (!force) return
            browsingLoadJob?.cancel()
        }
        browsingLoadJob = viewModelScope.launch {
            loadBrowsingSectionsNow(force = force)
        }
    }

    fun onBrowsingItemFocused(sectionId: String, itemIndex: Int) {
        checkAndLoadMore(sectionId, itemIndex)
    }

    private fun checkAndLoadMore(sectionId: String, itemIndex: Int) {
        // Focus on an item of a section that is no longer in the list is ignored.
        val section = _browsingSections.value.firstOrNull { it.id == sectionId } ?: return
        // InPlayerTrays.shouldLoadMore decides from the focused index, the loaded item count and
        // the section's pagination state.
        if (!InPlayerTrays.shouldLoadMore(itemIndex, section.items.size, section.paginationState)) return
        loadMore(sectionId)
    }

    private fun loadMore(sectionId: String) {
        // The section is looked up again because the list may have been replaced since
        // checkAndLoadMore; a section with no pagination or no next cursor has nothing more to
        // load.
        val section = _browsingSections.value.firstOrNull { it.id == sectionId } ?: return
        val pagination = section.paginationState ?: return
        val cursor = pagination.nextCursor ?: return
        val componentType = pagination.componentType
        val apiType = pagination.apiType
        val limit = pagination.limit ?: 15
        // The loading flag is set synchronously, before the request is launched, so it is visible
        // in the sections at once.
        updateBrowsingPagination(sectionId) { it.copy(isLoadingMore = true) }
        // Captured now, not inside the coroutine, so a reload that bumps browsingGeneration before
        // the page arrives can be told apart.
        val generation = browsingGeneration
        viewModelScope.launch {
            LoadMoreJob(sectionId, componentType, apiType, cursor, limit, this@PlayerViewModel, generation)()
        }
    }

    internal fun updateBrowsingPagination(
        sectionId: String,
        transform: (SectionPaginationState) -> SectionPaginationState,
    ) {
        // MutableStateFlow.update retries the transform when another writer changes the list in
        // between, so transform must have no side effects.
        _browsingSections.update { sections ->
            InPlayerTrays.updatePagination(sections, sectionId, transform)
        }
    }

    /**
     * Keeps favorites state in sync with follow changes broadcast by other screens.
     */
    private fun observeFavoriteCountDeltas() {
        viewModelScope.launch {
            // A new FavoriteCountDeltaCollector handles each delta, updating the playing item, the
            // store and a matching Ready state.
            favoriteCountDeltas.deltas.collect { delta ->
                FavoriteCountDeltaCollector(this@PlayerViewModel).emit(delta)
            }
        }
    }

    /**
     * Updates crowd chat whenever the current item or the auth state changes.
     */
    private fun observeCrowdChatUpdates() {
        viewModelScope.launch {
            // combine waits for both flows to emit, then fires again whenever the playing item's
            // id or the auth state changes; copies of the same item with new counts do not
            // retrigger, since only the id is compared. collectLatest cancels a
            // handleCrowdChatUpdate still running for the previous pair, and the full item is read
            // from _currentPlayingItem rather than from the pair.
            combine(
                _currentPlayingItem.map { it?.id }.distinctUntilChanged(),
                authRepository.authState.distinctUntilChanged(),
            ) { itemId, authState ->
                itemId to authState
            }
                .collectLatest { (_, authState) ->
                    handleCrowdChatUpdate(_currentPlayingItem.value, authState)
                }
        }
    }

    /** Resolves the chat channel of [item] and observes its messages. */
    private suspend fun handleCrowdChatUpdate(item: ContentItem?, authState: AuthState) {
        // The item is wrapped in a one-element flow; for each target CrowdChatTargetFlow emits,
        // CrowdChatTargetSelector combines it with authState and CrowdChatLoader receives the
        // result.
        CrowdChatTargetFlow(flowOf(item)).collect { target ->
            CrowdChatLoader(this)(CrowdChatTargetSelector()(target, authState))
        }
    }

    /**
     * Handle user tapping the like heart for a message.
     */
    fun onCrowdChatLikeToggle(message: ChatMessage) {
        // Taps are ignored unless messages are loaded.
        val success = _crowdChatState.value as? CrowdChatUiState.Success ?: return
        // A message whose like request is still running ignores further taps, so repeated taps do
        // not start a second request.
        if (success.likeActionInProgressTimetokens.contains(message.timetoken)) return
        // Marked before launching, so a second tap that arrives before the coroutine runs is
        // already rejected.
        setCrowdChatLikeInProgress(message.timetoken, isInProgress = true)
        viewModelScope.launch {
            toggleCrowdChatLike(message)
        }
    }

    internal fun setCrowdChatLikeInProgress(messageTimetoken: Long, isInProgress: Boolean) {
        // Adds or removes the timetoken from the in-progress collection; if the state is no longer
        // Success, nothing changes.
        _crowdChatState.update { state ->
            if (state !is CrowdChatUiState.Success) {
                state
            } else {
                state.copy(
                    likeActionInProgressTimetokens = if (isInProgress) {
                        state.likeActionInProgressTimetokens + messageTimetoken
                    } else {
                        state.likeActionInProgressTimetokens - messageTimetoken
                    }
                )
            }
        }
    }

    /**
     * Applies transform to each message with this timetoken and keeps the rest; the transforms in
     * toggleCrowdChatLike re-check the liked flag, so running one on an already-updated message
     * changes nothing.
     */
    internal fun updateCrowdChatMessage(messageTimetoken: Long, transform: (ChatMessage) -> ChatMessage) {
        _crowdChatState.update { state ->
            if (state !is CrowdChatUiState.Success) {
                state
            } else {
                state.copy(
                    messages = state.messages.map { message ->
                        if (message.timetoken == messageTimetoken) transform(message) else message
                    }
                )
            }
        }
    }

    /** Loads the user's favorite teams and the players of both teams for display. */
    internal fun loadFavorites(globalId: String, item: ContentItem) {
        // Both team ids are required; without either, nothing launches and the favorites state
        // stays as it was.
        val homeTeamId = item.homeTeamId ?: return
        val awayTeamId = item.awayTeamId ?: return
        val homeTeamIdStr = homeTeamId.toString()
        val awayTeamIdStr = awayTeamId.toString()

        viewModelScope.launch {
            _favoritesState.value = FavoritesUiState.Loading
            try {
                val data = getFavoritesData(globalId, homeTeamId, awayTeamId)
                // Team ids become strings for Team, while the follow check tests the original ids
                // against data.favoriteTeamIds; missing short names fall back to Home and Away.
                val teams = listOf(
                    Team(
                        id = homeTeamIdStr,
                        name = item.homeTeamShortName ?: "Home",
                        logoUrl = item.homeTeamLogoUrl,
                        isFollowed = homeTeamId in data.favoriteTeamIds,
                    ),
                    Team(
                        id = awayTeamIdStr,
                        name = item.awayTeamShortName ?: "Away",
                        logoUrl = item.awayTeamLogoUrl,
                        isFollowed = awayTeamId in data.favoriteTeamIds,
                    ),
                )

                _favoritesState.value = FavoritesUiState.Success(
                    teams = teams,
                    playersByTeam = data.playersByTeam,
                )
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled scope ends the coroutine instead of
                // publishing an Error state.
                if (e is CancellationException) throw e
                Log.e("PlayerViewModel", "Failed to load favorites", e)
                _favoritesState.value = FavoritesUiState.Error(e.message ?: "Failed to load favorites")
            }
        }
    }

    /** Load public player data for logged-out users (all teams appear unfollowed). */
    internal fun loadPublicFavorites(item: ContentItem) {
        val homeTeamId = item.homeTeamId ?: return
        val awayTeamId = item.awayTeamId ?: return
        val homeTeamIdStr = homeTeamId.toString()
        val awayTeamIdStr = awayTeamId.toString()

        viewModelScope.launch {
            _favoritesState.value = FavoritesUiState.Loading
            try {
                val playersByTeam = getPublicPlayersData(homeTeamId, awayTeamId)
                val teams = listOf(
                    Team(
                        id = homeTeamIdStr,
                        name = item.homeTeamShortName ?: "Home",
                        logoUrl = item.homeTeamLogoUrl,
                        isFollowed = false,
                    ),
                    Team(
                        id = awayTeamIdStr,
                        name = item.awayTeamShortName ?: "Away",
                        logoUrl = item.awayTeamLogoUrl,
                        isFollowed = false,
                    ),
                )
                _favoritesState.value = FavoritesUiState.NotLoggedInWithData(
                    teams = teams,
                    playersByTeam = playersByTeam,
                )
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e("PlayerViewModel", "Failed to load public favorites", e)
                // A failed public fetch publishes plain NotLoggedIn, not an Error state.
                _favoritesState.value = FavoritesUiState.NotLoggedIn
            }
        }
    }

    /**
     * Fired when the Favorites tab becomes visible.
     */
    fun onFavoritesModalOpened() {
        analyticsTracker.track(FavoriteTeamsViewed())
    }

    /**
     * Handle all Favorites modal actions: team focus analytics, follow toggles,
     * login navigation and retry.
     */
    fun onFavoritesAction(action: FavoritesModalAction) {
        // Retry, Close, TeamFocused and SignIn work in any favorites state; every other action
        // needs loaded Success data and is dropped otherwise.
        when (action) {
            is FavoritesModalAction.Retry -> retryLoadFavorites()
            is FavoritesModalAction.Close -> { }
            is FavoritesModalAction.TeamFocused -> {
                analyticsTracker.track(BoxTeamSelected(action.teamName))
            }
            is FavoritesModalAction.SignIn -> {
                // Launched because emit suspends; delivery follows the rules noted on _uiEvent.
                viewModelScope.launch { _uiEvent.emit(PlayerUiEvent.NavigateToLogin) }
            }
            else -> {
                val state = _favoritesState.value as? FavoritesUiState.Success ?: return
                when (action) {
                    is FavoritesModalAction.TeamFollowToggle ->
                        handleTeamToggle(state, action.teamId)
                    is FavoritesModalAction.PlayerFollowToggle ->
                        handlePlayerToggle(state, action.playerId)
                    is FavoritesModalAction.FollowAllPlayers ->
                        handleFollowAllPlayers(state, action.teamId)
                    is FavoritesModalAction.UnfollowAllPlayers ->
                        handleUnfollowAllPlayers(state, action.teamId)
                    else -> Unit
                }
            }
        }
    }

    /**
     * Re-load favorites/public players data after a retry.
     * Resolves the content item and re-fetches either public or authenticated
     * favorites depending on login state.
     */
    private fun retryLoadFavorites() {
        // Works from the store item for programId, not from _currentPlayingItem.
        viewModelScope.launch {
            val item = store.get(programId) ?: return@launch
            // isLoggedIn is a StateFlow, so first() returns its current value at once.
            val logged = isLoggedIn.first()
            if (!logged) {
                if (item.homeTeamId != null && item.awayTeamId != null) {
                    loadPublicFavorites(item)
                } else {
                    _favoritesState.value = FavoritesUiState.NotLoggedIn
                }
                return@launch
            }
            // Auth is read again; if it is no longer Authenticated, has no globalId, or a team id
            // is missing, the retry leaves the state unchanged.
            val auth = authRepository.authState.first() as? AuthState.Authenticated ?: return@launch
            auth.globalId?.let { globalId ->
                if (item.homeTeamId != null && item.awayTeamId != null) {
                    loadFavorites(globalId, item)
                }
            }
        }
    }

    /** Program id attached to favorite deltas: the item's trimmed save program id, else [programId]. */
    internal fun linkedProgramIdForFavoriteDelta(): String {
        // The store item for programId wins over the playing item. Example: a saveProgramId of "
        // 42 " yields "42", and a blank or null one yields programId.
        val item = store.get(programId) ?: _currentPlayingItem.value
        val linked = item?.saveProgramId?.trim()?.takeIf { it.isNotEmpty() }
        return linked ?: programId
    }

    private fun handleTeamToggle(current: FavoritesUiState.Success, teamId: String) {
        // The follow flag, the league level and the Success snapshot are captured before launch;
        // teamLoadingId marks the team busy while the suspend handleTeamToggle overload runs with
        // them.
        val team = current.teams.firstOrNull { it.id == teamId } ?: return
        val wasFollowed = team.isFollowed
        val leagueLevel = store.get(programId)?.milbLevel
        _favoritesState.value = current.copy(teamLoadingId = teamId)
        viewModelScope.launch {
            handleTeamToggle(wasFollowed, teamId, current, team, leagueLevel)
        }
    }

    private fun handlePlayerToggle(current: FavoritesUiState.Success, playerId: String) {
        // Players are searched across all teams and the first id match wins.
        val player = current.playersByTeam.values.flatten().firstOrNull { it.id == playerId } ?: return
        val wasFollowed = player.isFollowed
        _favoritesState.value = current.copy(playerLoadingId = playerId)
        viewModelScope.launch {
            handlePlayerToggle(current, wasFollowed, playerId)
        }
    }

    fun trackVideoPlayerLaunched(launchLocation: String) {
        analyticsTracker.track(VideoPlayerLaunched(launchLocation))
    }

    fun trackCrowdChatViewed(item: ContentItem?) {
        // Nothing is tracked without an item; null ids and names are sent as empty strings.
        if (item == null) return
        analyticsTracker.track(
            CrowdChatViewed(
                item.id,
                item.homeTeamId?.toString() ?: "",
                item.homeTeamShortName ?: "",
                item.awayTeamShortName ?: "",
                item.awayTeamId?.toString() ?: "",
                item.chatId ?: "",
                "fullscreen",
                "milb",
            )
        )
    }

    fun trackCrowdChatQrCodeViewed() {
        analyticsTracker.track(CrowdChatQrCodeViewed)
    }

    /**
     * Each IxleLor tracker below follows the same rule: no event without an item, and a null uuid
     * or gameId is sent as an empty string.
     */
    fun trackIxleLorIconViewed(item: ContentItem?) {
        if (item == null) return
        analyticsTracker.track(
            IxleLorIconViewed(item.id, item.uuid ?: "", item.gameId?.toString() ?: "")
        )
    }

    fun trackIxleLorOpen(item: ContentItem?) {
        if (item == null) return
        analyticsTracker.track(
            IxleLorOpen(item.id, item.uuid ?: "", item.gameId?.toString() ?: "")
        )
    }

    fun trackIxleLorClose(item: ContentItem?) {
        if (item == null) return
        analyticsTracker.track(
            IxleLorClose(item.id, item.uuid ?: "", item.gameId?.toString() ?: "")
        )
    }

    fun trackIxleLorLoadError(item: ContentItem?, error: String? = null) {
        if (item == null) return
        analyticsTracker.track(
            IxleLorLoadError(item.id, item.uuid ?: "", item.gameId?.toString() ?: "", error = error)
        )
    }

    private fun loadQrCode(contentItem: ContentItem?) {
        if (contentItem == null) return
        val qrCodeTarget = contentItem.toQrCodeTarget()
        // Skips only when the key matches and a code is already shown; the same key while Loading
        // or after Error fetches again.
        if (qrCodeTarget.cacheKey == lastQrCodeKey && _qrCodeState.value is QrCodeUiState.Success) return
        // The key is recorded before the fetch finishes, so once that fetch succeeds, repeat calls
        // with the same target skip.
        lastQrCodeKey = qrCodeTarget.cacheKey
        viewModelScope.launch {
            _qrCodeState.value = QrCodeUiState.Loading
            getQrCode(qrCodeTarget)
                .onSuccess { bitmap ->
                    _qrCodeState.value = QrCodeUiState.Success(bitmap)
                }
                .onFailure { e ->
                    Log.e("PlayerViewModel", "Failed to load QR code", e)
                    _qrCodeState.value = QrCodeUiState.Error
                }
        }
    }

    /** MiLB games use the id suffix after the last '_'; channels and linear broadcasts use the channel name. */
    private fun ContentItem.toQrCodeTarget(): QrCodeTarget =
        if (!isChannel && !broadcastType.equals("linear", ignoreCase = true)) {
            // Example: an id "milb_7731" yields target "7731"; an id with no '_' is used whole,
            // because substringAfterLast returns the full string when the delimiter is absent.
            QrCodeTarget.Milb(id.substringAfterLast('_'))
        } else {
            QrCodeTarget.Linear((channelName ?: "").trim())
        }

    /**
     * The fully qualified name is needed, since an unqualified call here would resolve to this
     * member and recurse.
     */
    fun resolveAdConfig(item: ContentItem): AdConfig =
        com.ralvonex.ballylive.feature.presentation.common.resolveAdConfig(item)

    private fun handleFollowAllPlayers(current: FavoritesUiState.Success, teamId: String) {
        val teamPlayers = current.playersByTeam[teamId] ?: return
        // Every team player's id is sent, but the count is only those not yet followed: 10 players
        // with 7 followed sends 10 ids and 3.
        val newlyFollowedCount = teamPlayers.count { !it.isFollowed }
        val playerIds = teamPlayers.map { it.id }
        _favoritesState.value = current.copy(followAllLoadingTeamId = teamId)
        viewModelScope.launch {
            try {
                followFavorite.followPlayers(
                    playerIds,
                    newlyFollowedCount,
                    teamId,
                    linkedProgramIdForFavoriteDelta(),
                )
                // Success rebuilds from the snapshot taken at tap time, marking every player of
                // the team followed and clearing the busy flag; changes made to _favoritesState
                // during the call are replaced.
                val updatedPlayersByTeam = current.playersByTeam.mapValues { (key, players) ->
                    if (key == teamId) players.map { it.copy(isFollowed = true) } else players
                }
                _favoritesState.value = current.copy(
                    playersByTeam = updatedPlayersByTeam,
                    followAllLoadingTeamId = null,
                )
                val teamName = current.teams.firstOrNull { it.id == teamId }?.name ?: ""
                // One FavoritePlayerAdded event goes out per team player, including players who
                // were already followed.
                teamPlayers.forEach { player ->
                    analyticsTracker.track(
                        FavoritePlayerAdded(
                            player.id,
                            player.name,
                            teamId,
                            teamName,
                            "player_screen",
                            player.leagueLevel,
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e("PlayerViewModel", "Failed to follow all players", e)
                // On failure only the busy flag is cleared, so the snapshot's follow flags are
                // restored.
                _favoritesState.value = current.copy(followAllLoadingTeamId = null)
            }
        }
    }

    private fun handleUnfollowAllPlayers(current: FavoritesUiState.Success, teamId: String) {
        val teamPlayers = current.playersByTeam[teamId] ?: return
        // Mirror of follow-all, but the count is the players followed now: 10 players with 7
        // followed sends 10 ids and 7.
        val newlyUnfollowedCount = teamPlayers.count { it.isFollowed }
        val playerIds = teamPlayers.map { it.id }
        // A team with no players returns before the busy flag is set.
        if (playerIds.isEmpty()) return
        _favoritesState.value = current.copy(followAllLoadingTeamId = teamId)
        viewModelScope.launch {
            try {
                followFavorite.unfollowPlayers(
                    playerIds,
                    newlyUnfollowedCount,
                    teamId,
                    linkedProgramIdForFavoriteDelta(),
                )
                val updatedPlayersByTeam = current.playersByTeam.mapValues { (key, players) ->
                    if (key == teamId) players.map { it.copy(isFollowed = false) } else players
                }
                _favoritesState.value = current.copy(
                    playersByTeam = updatedPlayersByTeam,
                    followAllLoadingTeamId = null,
                )
                val teamName = current.teams.firstOrNull { it.id == teamId }?.name ?: ""
                // One FavoritePlayerRemoved event goes out per team player, whether or not that
                // player was followed.
                teamPlayers.forEach { player ->
                    analyticsTracker.track(
                        FavoritePlayerRemoved(
                            player.id,
                            player.name,
                            teamId,
                            teamName,
                            "player_screen",
                            player.leagueLevel,
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e("PlayerViewModel", "Failed to unfollow all players", e)
                _favoritesState.value = current.copy(followAllLoadingTeamId = null)
            }
        }
    }

}
