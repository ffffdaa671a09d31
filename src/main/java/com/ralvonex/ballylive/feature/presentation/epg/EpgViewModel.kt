/*
 * Drives the program guide screen. It aligns a 72-hour window to the top of the hour, fetches
 * channels and programs for that window from the repository, and lays the programs out with
 * EpgLayoutEngine. The result is published through a private MutableStateFlow. The public uiState
 * combines that flow with the stream of saved program ids and marks each program and layout as
 * saved, keeping the same instances when nothing changes. Only one load runs at a time: a forced
 * load cancels the running one, and an unforced load is skipped when the data is under a minute
 * old. A focus request that arrives before channels exist is kept and applied when a load
 * succeeds.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.EpgViewed
import com.ralvonex.ballylive.feature.data.mapper.EpgMappers
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.EpgRepository
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase
import java.util.Calendar
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Returns the same map instance when no program's saved flag changes.
private fun Map<String, List<EpgProgram>>.applySavedIds(savedIds: Set<String>): Map<String, List<EpgProgram>> {
    // An empty map is returned as is, so no copy is made.
    if (isEmpty()) return this
    var changed = false
    val updated = mapValues { (_, programs) ->
        val updatedPrograms = programs.applySavedIdsToPrograms(savedIds)
        // This identity check works because applySavedIdsToPrograms returns the same list when no
        // flag differs. One changed channel is enough to return the new map.
        if (updatedPrograms !== programs) changed = true
        updatedPrograms
    }
    return if (changed) updated else this
}

private fun List<EpgProgram>.applySavedIdsToPrograms(savedIds: Set<String>): List<EpgProgram> {
    if (isEmpty()) return this
    // This first pass only checks. The list is rebuilt only when some program's isSaved disagrees
    // with membership in savedIds, for example isSaved=false while its catalogId is in savedIds.
    val needsChange = any { program -> savedIds.contains(program.catalogId) != program.isSaved }
    if (!needsChange) return this
    return map { program ->
        val isSaved = savedIds.contains(program.catalogId)
        // Unchanged programs keep their instance, and only the differing ones are copied.
        if (program.isSaved == isSaved) program else program.copy(isSaved = isSaved)
    }
}

private fun Map<String, List<EpgProgramLayout>>.applySavedIdsToLayouts(
    savedIds: Set<String>,
): Map<String, List<EpgProgramLayout>> {
    if (isEmpty()) return this
    var changed = false
    // Unlike the program map, every layout list is rebuilt here. changed records whether any
    // program's flag was actually flipped.
    val updated = mapValues { (_, layouts) ->
        layouts.map { layout ->
            val isSaved = savedIds.contains(layout.program.catalogId)
            if (layout.program.isSaved == isSaved) {
                layout
            } else {
                changed = true
                // Both the layout and its nested program are copied, because the saved flag lives
                // on the program.
                layout.copy(program = layout.program.copy(isSaved = isSaved))
            }
        }
    }
    return if (changed) updated else this
}

@HiltViewModel
class EpgViewModel @Inject constructor(
    private val repository: EpgRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val observeSavedProgramIds: ObserveSavedProgramIdsUseCase,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * True while the auth state is Authenticated. It starts as false, and collection stops 5
     * seconds after the last subscriber leaves.
     */
    val isAuthenticated = authRepository.authState
        .map { it is AuthState.Authenticated }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * This is the source of truth. Every mutation goes here and reaches the UI only through
     * uiState.
     */
    private val _uiState = MutableStateFlow(EpgUiState())
    /**
     * Re-runs whenever either the raw state or the saved id set emits, so saved flags follow both
     * new loads and save toggles. It is started eagerly, so the flags are applied before the
     * screen collects.
     */
    val uiState: StateFlow<EpgUiState> = combine(_uiState, observeSavedProgramIds()) { state, savedIds ->
        if (savedIds.isEmpty() && state.programs.values.all { programs -> programs.none { it.isSaved } }) return@combine state
        state.copy(
            programs = state.programs.applySavedIds(savedIds),
            programLayouts = state.programLayouts.applySavedIdsToLayouts(savedIds)
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, EpgUiState())
    /**
     * Handle to the current load coroutine. load checks it so that loads do not overlap.
     */
    private var loadJob: Job? = null

    // Catalog id to focus once the grid has loaded; kept when the call arrives before channels are available.
    private var pendingFocusCatalogId: String? = null

    /**
     * Elapsed-realtime timestamp taken at the start of the last successful load. It is null until
     * a load succeeds, and it is unaffected by wall-clock changes.
     */
    private var lastSuccessfulLoadElapsedMs: Long? = null

    /**
     * The window must be set first, because load reads its bounds from the state.
     */
    init {
        initializeTimeWindow()
        load(force = true)
    }

    private fun initializeTimeWindow() {
        // Truncates the local time to the top of the hour and ends the window 72 hours later. For
        // example, 14:37:12 gives a start of 14:00:00 and an end 259,200,000 ms after it.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.timeInMillis
        val windowHours = 72
        val endTime = startTime + (windowHours * 60 * 60 * 1000L)

        _uiState.update {
            it.copy(
                windowStartTime = startTime,
                windowEndTime = endTime,
                windowHours = windowHours
            )
        }
    }

    /**
     * Unforced load: it lets a running load continue and reuses data loaded less than a minute
     * ago.
     */
    fun ensureFresh() {
        load(force = false)
    }

    private fun load(force: Boolean) {
        val existing = loadJob
        // An unforced call yields to the running load, while a forced call cancels it and replaces
        // it.
        if (existing?.isActive == true) {
            if (!force) return
            existing.cancel()
        }

        loadJob = viewModelScope.launch {
            val nowElapsedMs = SystemClock.elapsedRealtime()
            val lastLoadedMs = lastSuccessfulLoadElapsedMs
            val currentState = _uiState.value
            // Example: a load that started at 100,000 ms is still fresh when this runs at 150,000
            // ms.
            val isFresh = lastLoadedMs != null && nowElapsedMs - lastLoadedMs < 60_000L
            val hasRenderableData = currentState.channels.isNotEmpty() || currentState.programs.isNotEmpty()
            // The fetch is skipped only for an unforced call that has data already shown and
            // fresh. In that case the call only clears the loading and error fields.
            if (!force && hasRenderableData && isFresh) {
                _uiState.update { it.copy(isLoading = false, error = null) }
                return@launch
            }

            // Clears the previous grid so that stale data is not shown while the new window loads.
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null,
                    channels = emptyList(),
                    programs = emptyMap(),
                    programLayouts = emptyMap(),
                    channelPlayback = emptyMap(),
                    timeSlots = emptyList()
                )
            }
            try {
                // Reads the state again after the reset, so the window bounds set by
                // initializeTimeWindow or shiftTimeWindow are the ones used.
                val state = _uiState.value
                val timeSlots = EpgMappers.generateTimeSlots(state.windowStartTime, state.windowHours, 60)
                val epgData = repository.getEpgData(state.windowStartTime, state.windowEndTime)
                val programLayouts = EpgLayoutEngine.programLayouts(
                    epgData.programsByChannel,
                    state.windowStartTime,
                    state.windowEndTime
                )
                // Freshness is measured from when this load started, not from when it finished.
                lastSuccessfulLoadElapsedMs = nowElapsedMs
                val pendingCatalogId = pendingFocusCatalogId
                // A focus request saved while the grid was empty is resolved against the new
                // layouts. It is cleared whether or not a match is found.
                val pendingFocus = pendingCatalogId?.let {
                    findProgramFocus(
                        channels = epgData.channels,
                        layoutsByChannel = programLayouts,
                        catalogId = it
                    )
                }
                pendingFocusCatalogId = null
                // Focus keeps its previous indices and ids unless the pending request matched a
                // program.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        channels = epgData.channels,
                        programs = epgData.programsByChannel,
                        programLayouts = programLayouts,
                        channelPlayback = epgData.channelPlayback,
                        timeSlots = timeSlots,
                        focusedChannelIndex = pendingFocus?.channelIndex ?: it.focusedChannelIndex,
                        focusedProgramIndex = pendingFocus?.programIndex ?: it.focusedProgramIndex,
                        focusedChannelId = pendingFocus?.channelId ?: it.focusedChannelId,
                        focusedProgramId = pendingFocus?.programId ?: it.focusedProgramId
                    )
                }
            } catch (error: Throwable) {
                // Cancellation is rethrown, so a load replaced by a forced one, or ended with the
                // scope, stops without writing an error.
                if (error is CancellationException) throw error
                // Any other failure ends loading and leaves the grid empty. The error shows the
                // exception message, or a default text when the message is null.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = error.message ?: "Failed to load EPG data"
                    )
                }
            }
        }
    }

    fun onRetry() {
        load(force = true)
    }

    /**
     * The window start moves to the current hour and windowHours is reset to 72 before the reload.
     */
    fun advanceToNextHour() {
        initializeTimeWindow()
        load(force = true)
    }

    /**
     * Records the cell the UI reports as focused. The indices are not checked against the grid.
     */
    fun onProgramFocused(
        channelIndex: Int,
        programIndex: Int,
        channelId: String,
        programId: String
    ) {
        _uiState.update {
            it.copy(
                focusedChannelIndex = channelIndex,
                focusedProgramIndex = programIndex,
                focusedChannelId = channelId,
                focusedProgramId = programId
            )
        }
    }

    /**
     * Finds the first non-placeholder program in the grid whose catalog id matches [catalogId].
     */
    private fun findProgramFocus(
        channels: List<EpgChannel>,
        layoutsByChannel: Map<String, List<EpgProgramLayout>>,
        catalogId: String
    ): EpgFocusTarget? {
        // Scans channels in list order and each channel's layouts in order, skipping channels that
        // have no layout entry. The returned indices are positions in the channel list and in that
        // channel's layout list.
        channels.forEachIndexed { channelIndex, channel ->
            layoutsByChannel[channel.id]?.forEachIndexed { programIndex, layout ->
                val program = layout.program
                if (!program.isPlaceholder && program.catalogId == catalogId) {
                    return EpgFocusTarget(
                        channelIndex = channelIndex,
                        programIndex = programIndex,
                        channelId = channel.id,
                        programId = program.id
                    )
                }
            }
        }
        return null
    }

    /**
     * A null or blank id drops any pending request.
     */
    fun focusPlayingProgram(contentItemId: String?) {
        if (contentItemId.isNullOrBlank()) {
            pendingFocusCatalogId = null
            return
        }

        // Stored first, so that if no channels are loaded yet, the next successful load applies
        // the request.
        pendingFocusCatalogId = contentItemId

        val state = _uiState.value
        // The request stays pending while the grid is empty, for example during a load.
        if (state.channels.isEmpty()) return

        val target = findProgramFocus(
            channels = state.channels,
            layoutsByChannel = state.programLayouts,
            catalogId = contentItemId
        )
        // Once channels are present the request is resolved now. If no program matches, focus is
        // left unchanged and the request is dropped.
        pendingFocusCatalogId = null
        if (target != null) {
            _uiState.update {
                it.copy(
                    focusedChannelIndex = target.channelIndex,
                    focusedProgramIndex = target.programIndex,
                    focusedChannelId = target.channelId,
                    focusedProgramId = target.programId
                )
            } 
        }
    }

    /**
     * Focus moves only when both the channel and the program layout are found, while the analytics
     * event is sent every time.
     */
    fun onProgramClicked(program: EpgProgram) {
        val currentState = _uiState.value
        val channelIndex = currentState.channels.indexOfFirst { it.id == program.channelId }
        // The index is looked up in the layouts rather than the raw programs, matching the
        // layout-based indices that findProgramFocus produces.
        val programIndex = currentState.programLayouts[program.channelId]
            ?.indexOfFirst { it.program.id == program.id }
            ?: -1

        if (channelIndex >= 0 && programIndex >= 0) {
            _uiState.update {
                it.copy(
                    focusedChannelIndex = channelIndex,
                    focusedProgramIndex = programIndex,
                    focusedChannelId = program.channelId,
                    focusedProgramId = program.id
                )
            }
        }

        val channel = currentState.channels.firstOrNull { it.id == program.channelId }
        // A channel that is not found is reported with an empty name.
        val channelName = channel?.name ?: ""
        analyticsTracker.track(EpgViewed(channelId = program.channelId, channelName = channelName))
    }

    /**
     * Both ends move by the same amount, so the window length stays the same, and a negative value
     * moves the window back. For example, hours = 3 adds 10,800,000 ms to each end.
     */
    fun shiftTimeWindow(hours: Int) {
        val currentState = _uiState.value
        val newStartTime = currentState.windowStartTime + (hours * 60 * 60 * 1000L)
        val newEndTime = currentState.windowEndTime + (hours * 60 * 60 * 1000L)

        _uiState.update {
            it.copy(
                windowStartTime = newStartTime,
                windowEndTime = newEndTime
            )
        }
        // A forced reload fetches the grid for the new window and cancels any load already in
        // flight.
        load(force = true)
    }

    /**
     * Position and ids of the cell to focus, copied into the state fields of the same names.
     */
    private data class EpgFocusTarget(
        val channelIndex: Int,
        val programIndex: Int,
        val channelId: String,
        val programId: String
    )
}
