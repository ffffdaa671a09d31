package com.ralvonex.ballylive.feature.presentation.home

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.applyFavoriteCountDelta
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.usecase.GetHomeSectionsUseCase
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreHomeSectionUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * Reconciles a section list with the [savedIds] set. Items in any section become
 * `isSaved = true` when their saveProgramId is present in [savedIds], and `isSaved = false`
 * otherwise. Sections whose items need no change are returned as they are.
 */
private fun List<HomeSection>.applySavedIdsToSections(savedIds: Set<String>): List<HomeSection> {
    if (isEmpty()) return this
    return map { section ->
        val updatedItems = section.items.applySavedIdsToItems(savedIds)
        // Reference check relies on applySavedIdsToItems returning the same list when nothing
        // changed, which keeps untouched sections as the same instances.
        if (updatedItems !== section.items) section.copy(items = updatedItems) else section
    }
}

/**
 * Returns this exact list when every flag already matches, so callers can detect "no change" by
 * identity.
 */
private fun List<ContentItem>.applySavedIdsToItems(savedIds: Set<String>): List<ContentItem> {
    if (isEmpty()) return this
    // Fast path: avoid map allocation when no flags need to change.
    val changed = any { item -> (item.saveProgramId in savedIds) != item.isSaved }
    if (!changed) return this
    return map { item ->
        val shouldBeSaved = item.saveProgramId in savedIds
        if (item.isSaved != shouldBeSaved) item.copy(isSaved = shouldBeSaved) else item
    }
}

/**
 * Home feed: sections, load-more per section, and a 60 s stale-while-revalidate cache.
 *
 * An in-flight load is cancelled on a forced retry or an auth change.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val getHomeSectionsUseCase: GetHomeSectionsUseCase,
    private val loadMoreHomeSectionUseCase: LoadMoreHomeSectionUseCase,
    private val authRepository: AuthRepository,
    private val observeSavedProgramIds: ObserveSavedProgramIdsUseCase,
    private val toggleSavedProgram: ToggleSavedProgramUseCase,
    private val viewerCountWs: ViewerCountWebSocketManager,
    private val favoriteCountDeltas: FavoriteCountDeltaBroadcaster,
    private val notificationManager: AppNotificationManager
) : ViewModel() {
    /**
     * isLoading defaults to true so the loading UI shows before the first load updates the state.
     */
    data class UiState(
        val isLoading: Boolean = true,
        val sections: List<HomeSection> = emptyList(),
        val error: String? = null
    )

    /**
     * This is null until the first successful load, so ensureFresh always reloads before then.
     */
    private var lastSuccessfulLoadElapsedMs: Long? = null
    private var loadJob: Job? = null
    // Incremented whenever a reload clears the sections; page results from an older list are dropped.
    private var sectionsGeneration = 0
    private var pendingFocusItemId: String? = null
    private val _uiState = MutableStateFlow(UiState())

    // Saved-program decoration: applies the saved ids to the section items. Skipped when no id is
    // saved and no item is marked saved, so the state passes through unchanged.
    val uiState: StateFlow<UiState> = combine(_uiState, observeSavedProgramIds()) { state, savedIds ->
        if (savedIds.isEmpty() && state.sections.none { section -> section.items.any { it.isSaved } }) {
            // Returning the same instance leaves the state untouched when nothing needs
            // decorating.
            return@combine state
        }
        state.copy(
            sections = state.sections.applySavedIdsToSections(savedIds)
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, UiState())

    // Tracks which row/item is focused.
    data class FocusState(
        val sectionId: String? = null,
        val itemId: String? = null,
        val rowIndex: Int = 0,
        val itemIndex: Int = 0,
    )

    private val _focusState = MutableStateFlow(FocusState())
    val focusState: StateFlow<FocusState> = _focusState.asStateFlow()

    fun updateFocusedItem(sectionId: String, itemId: String, rowIndex: Int, itemIndex: Int) {
        // While a pending focus target is set, ignore focus events from any other item; once the
        // target gains focus we clear the hint and resume normal tracking.
        val pending = pendingFocusItemId
        // A non-null pending id blocks focus tracking and load-more for every other item until
        // that item reports focus.
        if (pending != null && itemId != pending) return
        pendingFocusItemId = null
        _focusState.value = FocusState(sectionId, itemId, rowIndex, itemIndex)
        checkAndLoadMore(sectionId, itemIndex)
    }

    /**
     * Moves focus to the given item.
     * Stores the target id and resolves it against loaded sections — if present, updates focus immediately;
     * otherwise waits until [load] populates the grid. Pass null/blank to clear a stale pending request.
     */
    fun focusPlayingItem(itemId: String?) {
        if (itemId.isNullOrBlank()) {
            pendingFocusItemId = null
            return
        }
        pendingFocusItemId = itemId
        resolvePendingFocus(_uiState.value.sections)
    }

    private fun resolvePendingFocus(sections: List<HomeSection>) {
        val id = pendingFocusItemId ?: return
        // With no sections yet, the target stays pending so that the next successful load can
        // resolve it. It is dropped only when loaded sections lack it.
        if (sections.isEmpty()) return
        sections.forEachIndexed { rowIndex, section ->
            val colIndex = section.items.indexOfFirst { item -> item.id == id }
            if (colIndex >= 0) {
                _focusState.value = FocusState(
                    sectionId = section.id,
                    itemId = id,
                    rowIndex = rowIndex,
                    itemIndex = colIndex,
                )
                // The first match in row order wins if the id appears in several sections.
                return
            }
        }
        // Item not in any loaded section — silently drop the pending focus.
        pendingFocusItemId = null
    }

    private fun checkAndLoadMore(sectionId: String, itemIndex: Int) {
        val section = _uiState.value.sections.firstOrNull { it.id == sectionId } ?: return
        val pagination = section.paginationState ?: return
        if (!pagination.hasMore || pagination.isLoadingMore || pagination.nextCursor == null) return

        // With 20 items and a threshold of 5, focusing index 15 or later requests the next page.
        // With fewer than 5 items, any index triggers.
        if (itemIndex >= section.items.size - LOAD_MORE_THRESHOLD) {
            loadMore(sectionId)
        }
    }

    private fun loadMore(sectionId: String) {
        val section = _uiState.value.sections.firstOrNull { it.id == sectionId } ?: return
        val pagination = section.paginationState ?: return
        val cursor = pagination.nextCursor ?: return

        // isLoadingMore is set synchronously before launching, so the next focus event fails the
        // guard in checkAndLoadMore and no duplicate page request goes out.
        updateSectionPagination(sectionId) { it.copy(isLoadingMore = true) }
        val generation = sectionsGeneration

        viewModelScope.launch {
            // A failed page is a silent no-op: _uiState.value.error stays untouched and
            // isLoadingMore is cleared so the trigger can fire again. No retry.
            try {
                val result = loadMoreHomeSectionUseCase(
                    componentType = pagination.componentType,
                    apiType = pagination.apiType,
                    cursor = cursor,
                    limit = pagination.limit ?: DEFAULT_PAGE_SIZE
                )
                if (generation != sectionsGeneration) return@launch
                // The page is merged into the state current at completion, not the snapshot read
                // before the request, so updates made meanwhile are kept. If no section with this
                // id is present, nothing is appended.
                _uiState.update { state ->
                    state.copy(
                        sections = state.sections.map { s ->
                            if (s.id != sectionId) return@map s
                            s.copy(
                                items = s.items + result.items,
                                paginationState = s.paginationState?.copy(
                                    nextCursor = result.nextCursor,
                                    hasMore = result.hasMore,
                                    isLoadingMore = false
                                )
                            )
                        }
                    )
                }
            } catch (t: Throwable) {
                // Silent failure — this section's items simply don't grow.
                if (generation != sectionsGeneration) return@launch
                updateSectionPagination(sectionId) { it.copy(isLoadingMore = false) }
            }
        }
    }

    private fun updateSectionPagination(sectionId: String, transform: (SectionPaginationState) -> SectionPaginationState) {
        _uiState.update { state ->
            state.copy(
                sections = state.sections.map { section ->
                    val ps = section.paginationState
                    if (section.id != sectionId || ps == null) return@map section
                    section.copy(paginationState = transform(ps))
                }
            )
        }
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 15
        private const val LOAD_MORE_THRESHOLD = 5
    }

    fun onRetry() {
        load(force = true)
    }

    // Only for authenticated users; shows a confirmation once the toggle succeeds.
    fun toggleSaved(programId: String) {
        if (programId.isBlank()) return
        // This reads the cached value, which is false until the auth flow emits. Until then the
        // toggle is ignored.
        if (!isAuthenticated.value) return
        viewModelScope.launch {
            toggleSavedProgram(programId)
                .onSuccess { saved ->
                    if (saved) notificationManager.showSavedToForYou()
                    else notificationManager.showRemovedFromForYou()
                }
        }
    }

    init {
        load(force = true)
        observeAuthChanges()
        observeViewerCountUpdates()
        observeFavoriteCountDeltas()
    }

    /**
     * Applies each favorite-count delta to the matching cards in every section. Sections whose
     * items the helper leaves unchanged are kept as they are.
     */
    private fun observeFavoriteCountDeltas() {
        viewModelScope.launch {
            favoriteCountDeltas.deltas.collect { delta ->
                _uiState.update { state ->
                    var changed = false
                    val nextSections = state.sections.map { section ->
                        val nextItems = section.items.applyFavoriteCountDelta(delta)
                        // This identity check depends on applyFavoriteCountDelta returning the
                        // same list instance when no item matched.
                        if (nextItems === section.items) section
                        else {
                            changed = true
                            section.copy(items = nextItems)
                        }
                    }
                    if (changed) state.copy(sections = nextSections) else state
                }
            }
        }
    }

    val isAuthenticated: StateFlow<Boolean> =
        authRepository.authState
            .map { it is AuthState.Authenticated }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Force-reload the home feed whenever the auth state changes, so the saved hearts (`isSaved`)
     * and the sections match the current session. The initial emission is skipped because
     * init already loads the feed.
     */
    private fun observeAuthChanges() {
        viewModelScope.launch {
            authRepository.authState
                .distinctUntilChanged()
                .drop(1)
                .collect { load(force = true) }
        }
    }

    /**
     * Re-validate the home feed (stale-while-revalidate).
     * Skips the reload if cached sections are still fresh (< 60 s).
     */
    fun ensureFresh() {
        load(force = false)
    }

    internal fun load(force: Boolean) {
        val existingJob = loadJob
        if (existingJob?.isActive == true) {
            // A non-forced call made while a load is running is dropped, and that load's result
            // stands.
            if (!force) return
            // Force-retry: cancel in-flight load and start a fresh one.
            existingJob.cancel()
        }

        loadJob = viewModelScope.launch {
            // elapsedRealtime is monotonic, so changes to the wall clock cannot make the cache
            // look fresh or stale.
            val now = SystemClock.elapsedRealtime()
            val lastLoad = lastSuccessfulLoadElapsedMs
            val hasSections = _uiState.value.sections.isNotEmpty()
            val isFresh = lastLoad != null && (now - lastLoad) < 60_000L

            // Stale-while-revalidate: skip reload if cached data is fresh.
            if (!force && hasSections && isFresh) {
                // A fresh cache still clears isLoading and error, so a caller waiting on them sees
                // them settle.
                _uiState.update { it.copy(isLoading = false, error = null) }
                return@launch
            }

            // Sections are cleared here, so hasSections is false during a reload and
            // checkAndLoadMore finds no section until the new list is set.
            sectionsGeneration++
            _uiState.update { it.copy(isLoading = true, sections = emptyList(), error = null) }
            try {
                val sections = getHomeSectionsUseCase()
                // The timestamp is taken before the request, so freshness counts from its start. A
                // request started at 10_000 ms that takes 2 s is still fresh at 69_999 ms and
                // stale from 70_000 ms.
                lastSuccessfulLoadElapsedMs = now
                // Resolve any pending focus while the sections are in hand.
                resolvePendingFocus(sections)
                // Set the populated sections together with isLoading=false in one state update,
                // like the error branch below.
                _uiState.value = UiState(isLoading = false, sections = sections, error = null)
            } catch (t: Throwable) {
                // Cancellation is rethrown so that a load cancelled by a forced retry or an auth
                // change does not overwrite the state with an error while the replacing load runs.
                if (t is CancellationException) throw t
                // A throwable without a message still yields a non-null error, so the error UI
                // always has text.
                _uiState.value = UiState(isLoading = false, sections = emptyList(), error = t.message ?: "Unknown error")
            }
        }
    }

    /**
     * Live viewer-count updates overwrite [watchingCount] on matching items that are neither
     * rehab nor upcoming. Single batched state update per emission; the state is left as-is
     * when nothing changed.
     */
    private fun observeViewerCountUpdates() {
        viewModelScope.launch {
            viewerCountWs.viewerCountById.collect { updatesById ->
                if (updatesById.isEmpty()) return@collect
                _uiState.update { state ->
                    var sectionsChanged = false
                    val newSections = state.sections.map { section ->
                        var itemsChanged = false
                        val newItems = section.items.map { item ->
                            if (item.isRehab || item.isUpcoming) return@map item
                            // Prefer the explicit entity ID when present; otherwise parse the
                            // numeric suffix after the last '_' of `id`.
                            val entityId = item.viewerCountEntityId
                                ?: item.id.substringAfterLast('_').toIntOrNull()
                                ?: return@map item
                            val update = updatesById[entityId] ?: return@map item
                            // An equal count does not mark the section changed, so unchanged data
                            // yields no new state.
                            if (item.watchingCount == update.viewerCount) return@map item
                            itemsChanged = true
                            sectionsChanged = true
                            item.copy(watchingCount = update.viewerCount)
                        }
                        if (itemsChanged) section.copy(items = newItems) else section
                    }
                    if (sectionsChanged) state.copy(sections = newSections) else state
                }
            }
        }
    }

}
