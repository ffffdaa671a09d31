/*
 * Turns MiLB section data from the sections use case into level-filtered home rows, keeps the
 * focused item, and pages more items into a row as focus nears its end. Unfiltered data lives in
 * rawSections, and every change to it goes through rebuildUiSections into _uiState. uiState then
 * combines that with the saved program ids. Live viewer counts and favorite-count deltas patch
 * rawSections in place rather than reloading. A generation counter, bumped on each full load,
 * makes page results that arrive for a list that has since been replaced get dropped.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.feature.data.websocket.ViewerCountUpdate
import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.MilbZoneProgram
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.applyFavoriteCountDelta
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData
import com.ralvonex.ballylive.feature.domain.usecase.GetMilbZoneSectionsUseCase
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreMilbSectionUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MilbZoneViewModel @Inject constructor(
    private val getMilbZoneSectionsUseCase: GetMilbZoneSectionsUseCase,
    private val loadMoreMilbSectionUseCase: LoadMoreMilbSectionUseCase,
    private val authRepository: AuthRepository,
    private val observeSavedProgramIds: ObserveSavedProgramIdsUseCase,
    private val toggleSavedProgram: ToggleSavedProgramUseCase,
    private val viewerCountWs: ViewerCountWebSocketManager,
    private val favoriteCountDeltas: FavoriteCountDeltaBroadcaster,
    private val notificationManager: AppNotificationManager
) : ViewModel() {
    /**
     * Set by focusPlayingItem. While it is non-null, focus reports for any other item are ignored.
     * It is cleared when that item is reported, or when loaded sections do not contain it.
     */
    private var pendingFocusItemId: String? = null

    /**
     * Starts as false and follows authState only while collected, stopping 5 seconds after the
     * last collector leaves; toggleSaved reads its current value.
     */
    val isAuthenticated: StateFlow<Boolean> = authRepository.authState
        .map { it is AuthState.Authenticated }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Holds sections as built from rawSections, before saved ids are applied; only uiState exposes
     * them.
     */
    private val _uiState = MutableStateFlow(UiState())

    /**
     * Eagerly started, so saved ids are merged from construction. When there are no saved ids and
     * no item is already marked saved, the state passes through unchanged instead of rebuilding
     * every section.
     */
    val uiState: StateFlow<UiState> = combine(
        _uiState,
        observeSavedProgramIds(),
    ) { state, savedIds ->
        if (savedIds.isEmpty() &&
            state.sections.all { section -> section.items.all { !it.isSaved } }
        ) {
            return@combine state
        }
        state.copy(sections = applySavedIdsToSections(state.sections, savedIds))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, UiState())

    data class UiState(
        val isLoading: Boolean = true,
        val error: String? = null,
        val filters: MilbZoneFiltersState = MilbZoneFiltersState(),
        val sections: List<HomeSection> = emptyList(),
        val isAuthenticated: Boolean = false
    )

    /**
     * rowIndex is the section's position in the sections list, and itemIndex is the item's
     * position inside that section.
     */
    data class FocusState(
        val sectionId: String? = null,
        val itemId: String? = null,
        val rowIndex: Int = 0,
        val itemIndex: Int = 0
    )

    private var loadJob: Job? = null
    /**
     * The elapsed-realtime millisecond mark taken when the last successful load started; it drives
     * the 60 second freshness check in load.
     */
    private var lastSuccessfulLoadElapsedMs: Long? = null

    private val _focusState = MutableStateFlow(FocusState())
    val focusState: StateFlow<FocusState> = _focusState.asStateFlow()
    /**
     * Unfiltered source of truth; the level filter is applied only when rebuilding, so changing
     * the filter needs no fetch.
     */
    private var rawSections: List<MilbSectionData> = emptyList()
    /**
     * Incremented whenever a full load clears rawSections; loadMore captures it and discards
     * results if it has moved on.
     */
    private var sectionsGeneration = 0

    /**
     * The initial load is forced; the auth observer then skips its first emission, so creation
     * does not trigger a second load.
     */
    init {
        load(force = true)
        observeAuthChanges()
        observeViewerCountUpdates()
        observeFavoriteCountDeltas()
    }

    fun onRetry() = load(force = true)

    /**
     * Reloads whenever the auth state changes to authenticated.
     */
    private fun observeAuthChanges() {
        viewModelScope.launch {
            authRepository.authState
                .distinctUntilChanged()
                // Skip the initial emission on VM creation — load() in init already covered it.
                .drop(1)
                .filter { it is AuthState.Authenticated }
                .collect { load(force = true) }
        }
    }

    /**
     * A non-forced load: it does nothing while a load is running, and it only clears the loading
     * state when cached data is under 60 seconds old.
     */
    fun ensureFresh() = load(force = false)

    /**
     * Updates focus and checks whether this item is close enough to the row's end to fetch the
     * next page.
     */
    fun updateFocusedItem(sectionId: String, itemId: String, rowIndex: Int, itemIndex: Int) {
        val pending = pendingFocusItemId
        if (pending != null && itemId != pending) return
        pendingFocusItemId = null
        _focusState.value = FocusState(sectionId, itemId, rowIndex, itemIndex)
        checkAndLoadMore(sectionId, itemIndex)
    }

    /**
     * Records the item to focus; a null or blank id clears the pending focus.
     * The focus is resolved once the item is found in the loaded sections.
     */
    fun focusPlayingItem(itemId: String?) {
        if (itemId.isNullOrBlank()) {
            pendingFocusItemId = null
            return
        }
        pendingFocusItemId = itemId
        // Also try immediately in case sections are already populated
        resolvePendingFocus(_uiState.value.sections)
    }

    /**
     * Scans sections in order and focuses the first one holding the pending id. Empty sections
     * leave the id pending for a later load. A non-empty list without the id drops it.
     */
    private fun resolvePendingFocus(sections: List<HomeSection>) {
        val pending = pendingFocusItemId ?: return
        if (sections.isEmpty()) return
        for ((index, section) in sections.withIndex()) {
            val itemIndex = section.items.indexOfFirst { it.id == pending }
            if (itemIndex >= 0) {
                _focusState.value = FocusState(section.id, pending, index, itemIndex)
                return
            }
        }
        pendingFocusItemId = null
    }

    /**
     * Ignored for blank ids or when not authenticated. Only a successful result shows a notice,
     * where true means the program is now saved; a failed result shows nothing.
     */
    fun toggleSaved(programId: String) {
        if (programId.isBlank()) return
        if (!isAuthenticated.value) return
        viewModelScope.launch {
            val result = toggleSavedProgram(programId)
            if (result.isSuccess) {
                val isNowSaved = result.getOrThrow()
                if (isNowSaved) {
                    notificationManager.showSavedToForYou()
                } else {
                    notificationManager.showRemovedFromForYou()
                }
            }
        }
    }

    /**
     * Rebuilds from rawSections with the new level, so rows the filter empties disappear without a
     * network call.
     */
    fun onFilterAction(action: MilbZoneFilterAction) {
        when (action) {
            is MilbZoneFilterAction.SelectLevel -> {
                _uiState.update { state ->
                    state.copy(
                        filters = state.filters.copy(selectedLevel = action.level)
                    )
                }
                rebuildUiSections()
            }
        }
    }

    /**
     * Fetches the next page when focus is within LOAD_MORE_THRESHOLD of the row's end. For
     * example, with 15 items and a threshold of 5, any itemIndex of 10 or more triggers a fetch if
     * a cursor exists and no fetch is running.
     */
    private fun checkAndLoadMore(sectionId: String, itemIndex: Int) {
        val section = _uiState.value.sections.find { it.id == sectionId } ?: return
        val pagination = section.paginationState ?: return
        if (pagination.hasMore && !pagination.isLoadingMore
            && pagination.nextCursor != null
            && itemIndex >= section.items.size - LOAD_MORE_THRESHOLD
        ) {
            loadMore(sectionId, pagination)
        }
    }

    /**
     * Marks the row as loading before launching, so further focus events on the same row see
     * isLoadingMore and do not start a second request.
     */
    private fun loadMore(sectionId: String, pagination: SectionPaginationState) {
        val cursor = pagination.nextCursor ?: return
        updatePaginationLoading(sectionId, isLoading = true)
        val generation = sectionsGeneration

        viewModelScope.launch {
            try {
                val result = loadMoreMilbSectionUseCase(
                    componentType = pagination.componentType,
                    apiType = pagination.apiType,
                    cursor = cursor,
                    limit = pagination.limit ?: DEFAULT_PAGE_SIZE
                )
                // A reload replaced the sections meanwhile, so this page belongs to the old list.
                if (generation != sectionsGeneration) return@launch

                // Built from the pagination captured at call time, with the returned cursor and
                // hasMore, and with the loading flag cleared.
                val newPagination = pagination.copy(
                    nextCursor = result.nextCursor,
                    hasMore = result.hasMore,
                    isLoadingMore = false
                )

                // New programs and content items are appended after the existing ones in the
                // matching section only.
                rawSections = rawSections.map { section ->
                    if (section.id == sectionId) {
                        section.copy(
                            programs = section.programs + result.programs,
                            contentItems = section.contentItems + result.contentItems,
                            pagination = newPagination
                        )
                    } else section
                }
                rebuildUiSections()
            } catch (_: Throwable) {
                // Clearing the flag on failure lets a later focus event retry; the generation
                // check keeps this from touching a list that a reload has replaced.
                if (generation == sectionsGeneration) updatePaginationLoading(sectionId, isLoading = false)
            }
        }
    }

    /**
     * Changes only the matching section's isLoadingMore flag and rebuilds; a section without
     * pagination keeps a null pagination.
     */
    private fun updatePaginationLoading(sectionId: String, isLoading: Boolean) {
        rawSections = rawSections.map { section ->
            if (section.id == sectionId) {
                section.copy(
                    pagination = section.pagination?.copy(isLoadingMore = isLoading)
                )
            } else section
        }
        rebuildUiSections()
    }

    /**
     * A forced load cancels any running load and starts over, while a non-forced load yields to a
     * running one.
     */
    private fun load(force: Boolean) {
        if (loadJob?.isActive == true) {
            if (!force) return
            loadJob?.cancel()
        }

        loadJob = viewModelScope.launch {
            val now = SystemClock.elapsedRealtime()
            // Fresh when the last success started under 60 seconds ago: now 100000 with last 50000
            // gives 50000 < 60000, so it is fresh; a null mark is never fresh.
            val cacheFresh = lastSuccessfulLoadElapsedMs?.let { now - it < 60_000L } == true
            val hasCache = rawSections.isNotEmpty() || _uiState.value.sections.isNotEmpty()
            if (!force && hasCache && cacheFresh) {
                _uiState.update { it.copy(isLoading = false, error = null) }
                return@launch
            }

            // Clearing and bumping the generation before fetching makes any in-flight page result
            // for the old list get discarded.
            rawSections = emptyList()
            sectionsGeneration++
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null,
                    sections = emptyList(),
                )
            }

            try {
                val loaded = getMilbZoneSectionsUseCase()
                rawSections = loaded
                // Records the job's start time, not its end time, as the freshness mark.
                lastSuccessfulLoadElapsedMs = now
                rebuildUiSections()
                // Sections now exist, so a focus request made before or during loading can be
                // matched here.
                resolvePendingFocus(_uiState.value.sections)
                _uiState.update { it.copy(isLoading = false, error = null) }
            } catch (t: Throwable) {
                // Cancellation comes from a newer forced load replacing this one, so it propagates
                // instead of being shown as an error.
                if (t is CancellationException) throw t
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = t.message ?: "Unknown error",
                        sections = emptyList(),
                    )
                }
            }
        }
    }

    /**
     * Re-derives every visible section from rawSections with the current level filter; it is
     * called after each change to rawSections or the filter.
     */
    private fun rebuildUiSections() {
        val filter = _uiState.value.filters.selectedLevel
        val sections = rawSections.mapNotNull { section ->
            toHomeSection(section, filter)
        }
        _uiState.update { it.copy(sections = sections) }
    }

    /**
     * Program lists take precedence. Otherwise prospect content items are filtered by their level,
     * and any other content items pass through unfiltered. A section left with no items is dropped
     * from the UI.
     */
    private fun toHomeSection(section: MilbSectionData, filter: MilbZoneLevelFilter): HomeSection? {
        val items = when {
            section.programs.isNotEmpty() -> filterPrograms(section.programs, filter)
            section.component == "cms.top-prospects-rehabs" -> filterProspects(section.contentItems, filter)
            else -> section.contentItems
        }
        if (items.isEmpty()) return null
        return HomeSection(
            id = section.id,
            title = section.title,
            type = HomeSectionType.MILB_ZONE,
            items = items,
            paginationState = section.pagination,
        )
    }

    private fun filterProspects(prospects: List<ContentItem>, filter: MilbZoneLevelFilter): List<ContentItem> {
        if (filter == MilbZoneLevelFilter.All) return prospects
        val target = normalizeLevel(filter.apiValue)
        // Compares normalized levels, so differences in case, spacing, or hyphens between the
        // filter's value and the item's level still match.
        return prospects.filter { normalizeLevel(it.milbLevel) == target }
    }

    private fun filterPrograms(programs: List<MilbZoneProgram>, filter: MilbZoneLevelFilter): List<ContentItem> {
        // A program is kept when either its home or away level matches the target.
        if (filter == MilbZoneLevelFilter.All) return programs.map { it.content }

        val target = normalizeLevel(filter.apiValue)
        return programs
            .filter { program ->
                normalizeLevel(program.homeLevel) == target ||
                        normalizeLevel(program.awayLevel) == target
            }
            .map { it.content }
    }

    /**
     * Trims, uppercases, and turns spaces into hyphens: " triple a " becomes "TRIPLE-A", and null
     * becomes an empty string.
     */
    private fun normalizeLevel(level: String?): String =
        level?.trim()?.uppercase()?.replace(" ", "-").orEmpty()

    /**
     * Collect live viewer count updates from the WebSocket and patch each
     * matching item's watchingCount in rawSections. rebuildUiSections
     * re-derives uiState so the badge updates without a full reload.
     * Items without an update keep their original watchingCount.
     */
    private fun observeViewerCountUpdates() {
        viewModelScope.launch {
            viewerCountWs.viewerCountById.collect { updatesById ->
                if (updatesById.isEmpty()) return@collect
                // Set only when a patched item is a new instance, so updates that change nothing
                // skip the rebuild.
                var anyChanged = false
                val updated = rawSections.map { section ->
                    val programs = section.programs.map { program ->
                        val patched = program.content.withUpdatedWatchingCount(updatesById)
                        // Identity comparison works because withUpdatedWatchingCount returns the
                        // same instance when nothing applies.
                        if (patched !== program.content) {
                            anyChanged = true
                            program.copy(content = patched)
                        } else program
                    }
                    val items = section.contentItems.map { item ->
                        val patched = item.withUpdatedWatchingCount(updatesById)
                        if (patched !== item) {
                            anyChanged = true
                            patched
                        } else item
                    }
                    section.copy(programs = programs, contentItems = items)
                }
                if (!anyChanged) return@collect
                rawSections = updated
                rebuildUiSections()
            }
        }
    }

    private fun observeFavoriteCountDeltas() {
        viewModelScope.launch {
            favoriteCountDeltas.deltas.collect { delta ->
                var anyChanged = false
                val updated = rawSections.map { section ->
                    val programs = section.programs.map { program ->
                        val patched = program.content.applyFavoriteCountDelta(delta)
                        if (patched !== program.content) {
                            anyChanged = true
                            program.copy(content = patched)
                        } else program
                    }
                    val items = section.contentItems.applyFavoriteCountDelta(delta)
                    if (items !== section.contentItems) anyChanged = true
                    section.copy(programs = programs, contentItems = items)
                }
                if (!anyChanged) return@collect
                rawSections = updated
                rebuildUiSections()
            }
        }
    }

    /**
     * Returns a copy of this [ContentItem] with [watchingCount] replaced by the
     * websocket value if we have one for this item's id. Rehab and upcoming
     * items are returned unchanged. Entity id is resolved as:
     *   1. `viewerCountEntityId`
     *   2. `id.substringAfterLast('_')`
     *   3. Otherwise: return [this] unchanged.
     */
    private fun ContentItem.withUpdatedWatchingCount(
        updatesById: Map<Int, ViewerCountUpdate>,
    ): ContentItem {
        if (isRehab || isUpcoming) return this
        val entityId = viewerCountEntityId
            ?: id.substringAfterLast('_').toIntOrNull()
            ?: return this
        val update = updatesById[entityId] ?: return this
        // Copies only when the count differs, so repeated identical updates keep the instance and
        // cause no rebuild.
        return if (watchingCount != update.viewerCount) copy(watchingCount = update.viewerCount) else this
    }

    companion object {
        /**
         * Page size used when a section's pagination does not specify a limit.
         */
        private const val DEFAULT_PAGE_SIZE = 15
        /**
         * How many items from the end of a row focus must reach before the next page is requested.
         */
        private const val LOAD_MORE_THRESHOLD = 5
    }
}
