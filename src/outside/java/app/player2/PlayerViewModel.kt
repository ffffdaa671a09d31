/*
 * Backs the player screen for the program whose id comes from the saved state, taking the item
 * from the store and exposing chat, rail, banner, countdown and crowd-chat overlay state as flows.
 * Construction checks the store once: a missing item only marks the load state not found, and a
 * found one starts coroutines that feed each flow from its repository or socket. Rail pages are
 * merged into the rail list by id, while favorite deltas and favorite toggles edit the overlay
 * only once it has loaded. A next-up emission runs a countdown that ends in saveProgram, which
 * stores the new item, refreshes its details and updates the watch tracker.
 */
package app.player2

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.catalog.CatalogApi
import app.chat.AuthRepositoryImpl
import app.chat.ChannelRepository
import app.chat.RailRepository
import app.content.ChatMessage
import app.content.ContentItem
import app.content.ContentRail
import app.content.RailPagination
import app.ixlelor.IxleLorController
import app.favorites.FavoriteCountDeltas
import app.feed.AuthRepository
import app.feed.ChannelChatTarget
import app.feed.ChatRepository
import app.feed.ProgramChatTarget
import app.holder.EventManager
import app.library.BookmarkRepository
import app.library.ContentRepository
import app.library.DrawResult
import app.mapping.ContentMapper
import app.player.ProgramRepository
import app.realtime.ViewerCountSocket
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PlayerViewModel(
    savedStateHandle: SavedStateHandle,
    private val store: ProgramController,
    private val api: CatalogApi,
    private val authRepository: AuthRepository,
    private val programRepository: ProgramRepository,
    private val channelRepository: ContentRepository,
    private val playerRepository: DrawResult,
    private val showRepository: ContentRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val timeProvider: Pc.h_2,
    private val fallbackProgramRepository: ProgramRepository,
    private val chatChannelRepository: ChannelRepository,
    private val viewerCountWs: ViewerCountSocket,
    private val favoriteCountDeltas: FavoriteCountDeltas,
    private val watchProgressTracker: WatchProgressTracker,
    private val eventManager: EventManager,
    private val chatRepository: ChatRepository,
    private val homeRepository: RailRepository,
    private val bookmarkRepository: BookmarkRepository,
    ixleLorController: IxleLorController,
) : ViewModel() {
    private var sessionJob: Job? = null
    /**
     * Holds the latest crowd-chat load so setLiveTracking can decide whether to leave it running
     * or replace it.
     */
    private var pendingJob: Job? = null
    private var lastTimestamp: Long? = null
    private var detailsJob: Job? = null

    val ixleLorState = ixleLorController.state

    val programId: String = savedStateHandle.get<String>("programId") ?: ""

    /**
     * Private and set only during construction, to loading, loaded or not found.
     */
    private val loadState = MutableStateFlow<Any>(ProgramLoading)

    /**
     * Starts from the same store lookup that construction repeats, and is replaced by saveProgram.
     */
    private val _programState = MutableStateFlow<ContentItem?>(store.get(programId))
    val programState: StateFlow<ContentItem?> = _programState.asStateFlow()

    private val _countdownState = MutableStateFlow<Any>(NextUpHidden)
    val countdownState: StateFlow<Any> = _countdownState.asStateFlow()

    /**
     * Holds the rails loaded for this program, which pagination then grows in place.
     */
    private val _chatMessages = MutableStateFlow<List<ContentRail>>(emptyList())
    val chatMessages: StateFlow<List<ContentRail>> = _chatMessages.asStateFlow()

    private val _banner = MutableStateFlow<Any>(BannerHidden)
    val banner: StateFlow<Any> = _banner.asStateFlow()

    private val _events = MutableSharedFlow<Any>()
    private val events: SharedFlow<Any> = _events.asSharedFlow()

    /**
     * Starts as false and is shared eagerly, so the sign-in collector below sees false before any
     * session arrives.
     */
    private val isSignedIn: StateFlow<Boolean> = (authRepository as AuthRepositoryImpl).session
        .map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _playbackState = MutableStateFlow<Any>(ChatIdle)
    val playbackState: StateFlow<Any> = _playbackState.asStateFlow()

    private val _overlay = MutableStateFlow<CrowdChatState>(CrowdChatLoading)
    val overlay: StateFlow<CrowdChatState> = _overlay.asStateFlow()

    /**
     * Remembers the chat target id last connected, so the same target is not connected twice.
     */
    private var resolvedSourceId: String? = null

    init {
        viewModelScope.launch {
            favoriteCountDeltas.deltas.collect { delta ->
                updateOverlayEntry(delta.messageId) {
                    // Clamps at zero, so a count of 2 with a change of -3 becomes 0 rather than
                    // -1.
                    it.copy(favoriteCount = maxOf(0, it.favoriteCount + delta.change))
                }
            }
        }
        val item = store.get(programId)
        if (item == null) {
            loadState.value = ProgramNotFound()
        } else {
            loadState.value = ProgramLoaded(item)
            // On-demand programs chat by the id suffix, live and linear ones by their channel
            val target = if (!item.isLive && !item.contentType.equals("linear", ignoreCase = true)) {
                // An id of "show_123" chats as "123", and an id without an underscore is used
                // whole.
                ProgramChatTarget(item.id.substringAfterLast('_', item.id))
            } else {
                // A missing channel id becomes an empty string instead of null.
                ChannelChatTarget((item.channelId ?: "").trim())
            }
            // Connects unless this id is already the resolved one and the chat is in the connected
            // state.
            if (target.id != resolvedSourceId || _playbackState.value !is ChatConnected) {
                resolvedSourceId = target.id
                viewModelScope.launch {
                    chatRepository.connect(target).collect { _playbackState.value = it }
                }
            }
            refreshProgramDetails(item)
            viewModelScope.launch {
                viewerCountWs.counts(programId).collect { _banner.value = it }
            }
            viewModelScope.launch {
                _chatMessages.value = homeRepository.loadRails(programId)
            }
            viewModelScope.launch {
                // Each signed-in emission reloads the crowd chat without first showing the loading
                // state.
                isSignedIn.collect { signedIn -> if (signedIn) setLiveTracking(false) }
            }
            watchProgressTracker.update(item.id, item)
            viewModelScope.launch {
                // The collector runs one five-second countdown at a time before it handles the
                // next emission.
                watchProgressTracker.nextUp.collect { runNextUpCountdown(it, autoplay = true) }
            }
        }
    }

    // Pages through a rail, skipping up to maxEmptyPages pages that leave nothing to show
    private suspend fun loadMoreRailItems(
        railId: String,
        sourceId: String,
        railKey: String,
        cursor: String?,
        pageSize: Int,
        excludeUnavailable: Boolean,
        maxEmptyPages: Int,
    ) {
        // A null cursor means the rail has no further page, so only the loading flag is cleared.
        if (cursor == null) {
            updateRailPagination({ it.copy(isLoading = false) }, railId)
            return
        }
        // Each extra fetch after an empty page uses one of these, so there are at most
        // maxEmptyPages + 1 fetches per call.
        var remaining = maxEmptyPages
        var page = bookmarkRepository.api.fetchRailPage(sourceId, railKey, cursor, pageSize)
        while (true) {
            val items = if (excludeUnavailable) {
                // Hidden and restricted items are dropped here, which can turn a full page into an
                // empty one.
                page.items.filter { !it.isHidden && !it.isRestricted }
            } else {
                page.items
            }
            if (items.isNotEmpty()) {
                val loaded = page
                _chatMessages.update { rails ->
                    rails.map { rail ->
                        if (rail.id == railId) {
                            // Appends to the matching rail and takes the cursor from the page that
                            // had items, but a rail whose pagination is null keeps it null.
                            rail.copy(
                                items = rail.items + items,
                                pagination = rail.pagination?.copy(
                                    nextCursor = loaded.nextCursor,
                                    hasMore = loaded.hasMore,
                                    isLoading = false,
                                ),
                            )
                        } else {
                            rail
                        }
                    }
                }
                return
            }
            val nextCursor = page.nextCursor
            // With maxEmptyPages 2, two empty pages in a row trigger two more fetches, and a third
            // empty page stops the loop.
            if (page.hasMore && nextCursor != null && remaining > 0) {
                remaining--
                page = bookmarkRepository.api.fetchRailPage(sourceId, railKey, nextCursor, pageSize)
                continue
            }
            // Saves the last empty page's cursor, so the next call resumes after the pages that
            // were skipped.
            val emptyPage = page
            updateRailPagination(
                { it.copy(nextCursor = emptyPage.nextCursor, hasMore = emptyPage.hasMore, isLoading = false) },
                railId,
            )
            return
        }
    }

    private fun resolveTitle(): String {
        val item = store.get(programId) ?: _programState.value
        // Takes the store item before the state flow, and falls back to programId when the
        // highlight is null or blank.
        return item?.titleHighlight?.trim()?.takeIf { it.isNotEmpty() } ?: programId
    }

    private fun reportWatchTime(showId: String, episode: ContentItem) {
        // Both team ids are needed, and if either is null nothing is reported.
        val homeTeamId = episode.homeTeamId ?: return
        val awayTeamId = episode.awayTeamId ?: return
        val homeTeam = homeTeamId.toString()
        val awayTeam = awayTeamId.toString()
        viewModelScope.launch {
            watchProgressTracker.report(showId, homeTeam, awayTeam)
        }
    }

    private fun reportPlaybackMetrics(episode: ContentItem) {
        val homeTeamId = episode.homeTeamId ?: return
        val awayTeamId = episode.awayTeamId ?: return
        val homeTeam = homeTeamId.toString()
        val awayTeam = awayTeamId.toString()
        viewModelScope.launch {
            watchProgressTracker.metrics(homeTeam, awayTeam, episode)
        }
    }

    private suspend fun resolveCrowdChatId(chat: CrowdChatTarget): String {
        // A non-blank chatId given in the target is returned as is, with no lookup.
        chat.chatId.takeUnless { it.isBlank() }?.let { return it }
        if (chat.programId.isBlank()) return ""

        return try {
            if (chat.isChannel) {
                // Channel chats need a channel uuid, and the chat id comes from the profile
                // lookup.
                val channelUuid = chat.channelUuid.takeUnless { it.isBlank() } ?: return ""
                homeRepository.getProfile(channelUuid)?.chatId?.trim().orEmpty()
            } else {
                ContentMapper.toContentItem(api.loadChannel(chat.programId, "amazon_firetv"))
                    .chatId?.trim().orEmpty()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the general catch below does not swallow coroutine
            // cancellation.
            throw e
        } catch (e: Exception) {
            // Any other failure is logged and treated as having no chat id.
            Log.e("PlayerViewModel", "Failed to resolve crowd chat id", e)
            ""
        }
    }

    // Counts down five seconds before switching to the next item
    private suspend fun runNextUpCountdown(item: ContentItem, autoplay: Boolean) {
        // Emits 5, 4, 3, 2 and 1, each held for one second, then hides the countdown.
        var seconds = 5
        while (seconds > 0) {
            _countdownState.value = NextUpCountdown(item, seconds, autoplay)
            delay(1000L)
            seconds--
        }
        _countdownState.value = NextUpHidden
        // Finishes the current item in the tracker before saveProgram replaces it with the next
        // one.
        _programState.value?.let { watchProgressTracker.finish(it.id) }
        saveProgram(item)
    }

    private fun updateOverlayEntry(crowdChatId: Long, transform: (ChatMessage) -> ChatMessage) {
        _overlay.update { state ->
            if (state is CrowdChatLoaded) {
                // Edits only loaded overlays, so deltas that arrive while loading are dropped.
                state.copy(messages = state.messages.map { msg ->
                    if (msg.crowdChatId == crowdChatId) transform(msg) else msg
                })
            } else {
                state
            }
        }
    }

    /**
     * Returns null on any failure other than cancellation, so callers get null instead of an
     * exception.
     */
    suspend fun fetchPlaybackOffset(mediaUrl: String): Int? {
        return try {
            eventManager.fetch(mediaUrl)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("PlayerViewModel", "Failed to fetch playback offset", e)
            null
        }
    }

    fun setLiveTracking(enabled: Boolean) {
        val job = pendingJob
        // A load that is still running is left alone for a disabled refresh, and is cancelled and
        // restarted for an enabled one.
        if (job != null && job.isActive) {
            if (!enabled) return
            job.cancel()
        }
        pendingJob = viewModelScope.launch {
            // Only an enabled refresh shows the loading state, and a disabled one keeps the
            // current overlay until the result replaces it.
            if (enabled) _overlay.value = CrowdChatLoading
            _overlay.value = chatRepository.loadCrowdChat(programId)
        }
    }

    fun adjustFavoriteCount(crowdChatId: Long, isFavorite: Boolean) {
        _overlay.update { state ->
            if (state is CrowdChatLoaded) {
                // Adds or removes the id in the favorited ids, and a state that is not loaded is
                // left unchanged.
                state.copy(
                    favoritedIds = if (isFavorite) {
                        state.favoritedIds + crowdChatId
                    } else {
                        state.favoritedIds - crowdChatId
                    },
                )
            } else {
                state
            }
        }
    }

    fun refreshProgramDetails(item: ContentItem) {
        // Cancels the previous job even when the new item has no series id and no new job starts.
        detailsJob?.cancel()
        val seriesId = item.seriesId ?: return
        detailsJob = viewModelScope.launch {
            reportWatchTime(seriesId, item)
            reportPlaybackMetrics(item)
        }
    }

    fun updateRailPagination(transform: (RailPagination) -> RailPagination, railId: String) {
        _chatMessages.update { rails ->
            rails.map { rail ->
                val pagination = rail.pagination
                // Only the rail with this id changes, and only if it already has pagination.
                if (rail.id == railId && pagination != null) {
                    rail.copy(pagination = transform(pagination))
                } else {
                    rail
                }
            }
        }
    }

    fun saveProgram(item: ContentItem) {
        // Publishes the item first, then persists it, refreshes its details and updates the
        // tracker, in that order.
        _programState.value = item
        store.save(item)
        refreshProgramDetails(item)
        watchProgressTracker.update(item.id, item)
    }
}
