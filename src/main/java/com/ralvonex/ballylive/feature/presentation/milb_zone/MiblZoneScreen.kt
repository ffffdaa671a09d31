/*
 * Draws a TV screen with a level filter bar above a bottom-anchored vertical list of horizontal
 * card rails, and steers D-pad focus between menu, filters and cards. Per-row scroll states,
 * last-focused columns and card focus requesters are kept in lists aligned by index with the
 * sections and rebuilt only when the section id list changes. A resume target (row, column) is
 * worked out from the saved focus state. Three effects use it: one when the entry focus key grows,
 * one when a loading phase ends, and one that follows the active row. Focus moves between rows go
 * through moveFocusToRow, which scrolls first and waits frames so the target card is laid out
 * before it is focused.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.presentation.home.components.HomeErrorBanner
import com.ralvonex.ballylive.feature.presentation.milb_zone.components.MilbZoneFilterBar
import com.ralvonex.ballylive.ui.theme.ballyGrey
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.NoScrollBringIntoViewSpec
import com.ralvonex.ballylive.ui.util.scrollToItemClamped

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import com.ralvonex.ballylive.feature.presentation.common.RailItemCard
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * MiLB Zone screen with filter bar + content rows.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MilbZoneScreen(
    uiState: MilbZoneViewModel.UiState,
    focusState: MilbZoneViewModel.FocusState,
    isAuthenticated: Boolean = false,
    currentlyPlayingId: String? = null,
    onFilterAction: (MilbZoneFilterAction) -> Unit,
    onItemClick: (ContentItem, String) -> Unit,
    onItemDetails: (ContentItem) -> Unit,
    onItemToggleSave: ((ContentItem) -> Unit)? = null,
    onItemFocused: (contentId: String, contentType: String, sectionIndex: Int, itemIndex: Int) -> Unit,
    onRetry: () -> Unit,
    firstContentItemRequester: FocusRequester,
    contentFocusRequestKey: Int,
    forceFirstItemKey: Int,
    menuFocusRequester: FocusRequester,
    anchorFocusToMenuWhileLoading: Boolean,
    onContentItemBlurred: () -> Unit = {},
) {
    // The id list is the remember key below, and list keys compare by value, so per-row state
    // survives new section lists that keep the same ids, such as pages appended to a row.
    val sections = uiState.sections
    val sectionIds = sections.map { it.id }

    val listState = rememberLazyListState()
    // One horizontal scroll state per section, matched by index; a change in the section ids
    // resets every row's scroll position.
    val rowStates = remember(sectionIds) { sections.map { LazyListState() } }

    // Persists the last-focused column per row
    val lastFocusedIndices = remember(sectionIds) {
        // Every row starts remembering column 0 until one of its cards is focused.
        sections.map { mutableIntStateOf(0) }
    }

    // Focus requesters keyed by [sectionIndex][itemIndex].
    // Stable cache: nested lists are sized to match sections/items; infinite-scroll growth only appends.
    val rowItemRequesters = remember(sectionIds) {
        // Each inner list is sized to the row's item count at the time the id list last changed.
        sections.map { section ->
            MutableList(section.items.size) { FocusRequester() }
        }
    }
    // Runs on every recomposition and only appends, so cards added by pagination get requesters.
    // If a row shrinks, the spare requesters stay in place.
    sections.forEachIndexed { secIdx, section ->
        val row = rowItemRequesters.getOrNull(secIdx) ?: return@forEachIndexed
        while (row.size < section.items.size) {
            row.add(FocusRequester())
        }
    }

    // current focused row
    val activeRowIndex = remember { mutableIntStateOf(0) }

    // Shared by the filter-bar callback and the row key handlers to launch suspending scrolls and
    // focus moves.
    val scope = rememberCoroutineScope()

    var isFilterFocused by remember { mutableStateOf(false) }
    var contentHasFocus by remember { mutableStateOf(false) }

    // FocusRequester pointing at the currently-active filter-bar item
    val filterFocusRequester = remember { FocusRequester() }

    // Entry focus: only re-apply when the focus request key increases.
    val lastAppliedFocusKey = remember { mutableIntStateOf(-1) }

    // Snap focus to the resume target once content loads after a loading phase.
    var wasLoading by remember { mutableStateOf(false) }

    // When forceFirstItemKey matches contentFocusRequestKey, treat as "focus first content".
    val forceFirstThisFocus = contentFocusRequestKey != 0 && contentFocusRequestKey == forceFirstItemKey

    // Works out the (row, column) to focus first. A forced entry takes the first non-empty row at
    // column 0, or row 0 if all rows are empty. Otherwise it uses the saved section and item ids
    // if both still match. If not, it falls back to the first non-empty row.
    val initialFocusTarget = remember(sections, forceFirstThisFocus, focusState) {
        if (sections.isEmpty()) {
            0 to 0
        } else if (forceFirstThisFocus) {
            val sec = sections.indexOfFirst { it.items.isNotEmpty() }.takeIf { it >= 0 } ?: 0
            sec to 0
        } else {
            // Prefer the id-based lookup when the user was on a tile.
            val focusedId = focusState.sectionId
            val byId = if (focusedId != null) {
                val secIdx = sections.indexOfFirst { it.id == focusedId }
                if (secIdx >= 0) {
                    val itemId = focusState.itemId
                    // If the section still exists but the item id is gone, the lookup falls back
                    // to the first non-empty row rather than staying in that section.
                    val colIdx = sections[secIdx].items.indexOfFirst { it.id == itemId }
                    if (colIdx >= 0) secIdx to colIdx else null
                } else {
                    null
                }
            } else {
                null
            }
            // Fallback: first non-empty row, with the stored item index clamped to its items.
            byId ?: run {
                val sec = sections.indexOfFirst { it.items.isNotEmpty() }.takeIf { it >= 0 } ?: 0
                val items = sections.getOrNull(sec)?.items.orEmpty()
                // Example: a saved itemIndex of 7 in a row of 5 items gives column 4; a negative
                // index gives 0.
                val col = if (items.isEmpty()) 0 else focusState.itemIndex.coerceIn(0, items.lastIndex)
                sec to col
            }
        }
    }

    // Keyed only on the flag, so it asks for menu focus each time the flag turns true and does
    // nothing when it turns false.
    LaunchedEffect(anchorFocusToMenuWhileLoading) {
        if (anchorFocusToMenuWhileLoading) {
            menuFocusRequester.requestFocus()
        }
    }

    // Re-runs when the section count changes, but focuses only for a key newer than the last one
    // applied. The column scrolls to the target row, then that row scrolls to the target card, and
    // then the entry requester is focused; it is attached to the card at initialFocusTarget.
    LaunchedEffect(contentFocusRequestKey, sections.size) {
        if (sections.isEmpty()) return@LaunchedEffect
        if (contentFocusRequestKey <= lastAppliedFocusKey.intValue) return@LaunchedEffect
        val (sec, col) = initialFocusTarget
        if (sec in sections.indices) {
            listState.scrollToItem(sec)
            val sz = sections[sec].items.size
            // False when the row has no paginationState.
            val paginating = sections[sec].paginationState?.let { it.hasMore || it.isLoadingMore } == true
            rowStates.getOrNull(sec)?.scrollToItemClamped(col, sz, !paginating)
        }
        // Request focus unconditionally, even when the target row is out of range.
        firstContentItemRequester.requestFocus()
        // Stored only after a focus request. With no sections the effect returns early without
        // storing, so the same key is applied later once sections arrive and the count changes.
        lastAppliedFocusKey.intValue = contentFocusRequestKey
    }

    // Handle focus snap-on-content-load: once loading finishes, restore the
    // target item, or park focus on the menu when there is no content.
    LaunchedEffect(uiState.isLoading, sections.size) {
        // Marks the loading phase. When isLoading turns false, the changed key re-runs this effect
        // to do the snap.
        if (uiState.isLoading) {
            wasLoading = true
            return@LaunchedEffect
        }
        // If no loading phase was seen, this returns, so a screen that opens with data already
        // loaded keeps the focus set by the entry-key effect.
        if (!wasLoading) return@LaunchedEffect
        if (sections.isNotEmpty()) {
            val (sec, col) = initialFocusTarget
            if (sec in sections.indices) {
                listState.scrollToItem(sec)
                val sz = sections[sec].items.size
                val paginating = sections[sec].paginationState?.let { it.hasMore || it.isLoadingMore } == true
                rowStates.getOrNull(sec)?.scrollToItemClamped(col, sz, !paginating)
            }
            firstContentItemRequester.requestFocus()
        } else {
            // With nothing to focus in the content, focus goes to the menu so it is not lost.
            menuFocusRequester.requestFocus()
        }
        wasLoading = false
    }

    // Snap scroll to the active row.
    LaunchedEffect(activeRowIndex.intValue) {
        // Ignores an index left out of range after the section list shrinks.
        val idx = activeRowIndex.intValue
        if (idx in sections.indices) {
            listState.scrollToItem(idx)
        }
    }

    val baseModifier = Modifier
        .fillMaxSize()
        .padding(start = 36.dp, top = 26.dp, end = 24.dp, bottom = 0.dp)

    // BoxWithConstraints sizes the content region relative to the available height.
    BoxWithConstraints(modifier = baseModifier.focusGroup()) {
        // Content takes 62.5% of the height. Example: 720dp available gives 450dp, and the filter
        // bar box is padded 482dp up from the bottom, so it sits just above the rails.
        val contentRegionHeight = maxHeight * 0.625f

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .padding(bottom = contentRegionHeight + 32.dp),
        ) {
            MilbZoneFilterBar(
                uiState.filters,
                filterFocusRequester,
                menuFocusRequester,
                {
                    // This callback clears the filter flag and moves focus into the active row's
                    // last-focused card. It runs in a coroutine because moveFocusToRow suspends
                    // and waits for frames.
                    isFilterFocused = false
                    scope.launch {
                        moveFocusToRow(
                            sections,
                            rowItemRequesters,
                            lastFocusedIndices,
                            listState,
                            rowStates,
                            activeRowIndex.intValue,
                        )
                    }
                },
                onFilterAction,
                { hasFocus ->
                    isFilterFocused = hasFocus
                    // Gaining focus in the filter bar counts as leaving the content, so the blur
                    // callback fires.
                    if (hasFocus) onContentItemBlurred()
                },
            )
        }

        // Content area: LazyColumn with capped height
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(contentRegionHeight)
                .align(Alignment.BottomStart)
                .clipToBounds()
                .onFocusChanged { contentHasFocus = it.hasFocus },
        ) {
            // With no sections, the content area shows the empty message only when nothing is
            // loading and there is no error; in those cases the spinner or banner below covers it.
            if (sections.isNotEmpty()) {
                // Disable automatic bring-into-view scrolling; scrolling is driven
                // manually through the list states.
                CompositionLocalProvider(
                    LocalBringIntoViewSpec provides NoScrollBringIntoViewSpec,
                ) {
                // Bottom padding equal to the region height lets scrollToItem place even the last
                // row at the top of the region.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = contentRegionHeight),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                ) {
                    // Rows are keyed by section id, so per-row composables follow their section
                    // when the order changes.
                    itemsIndexed(sections, key = { _, it -> it.id }) { sectionIdx, section ->
                        MilbZoneSectionRow(
                            sections = sections,
                            sectionIdx = sectionIdx,
                            section = section,
                            firstFilterRequester = filterFocusRequester,
                            lastFocusedIndices = lastFocusedIndices,
                            rowItemRequesters = rowItemRequesters,
                            rowStates = rowStates,
                            initialFocusTarget = initialFocusTarget,
                            firstContentItemRequester = firstContentItemRequester,
                            currentlyPlayingId = currentlyPlayingId,
                            isAuthenticated = isAuthenticated,
                            menuFocusRequester = menuFocusRequester,
                            onItemFocused = onItemFocused,
                            onItemClick = onItemClick,
                            onItemDetails = onItemDetails,
                            scope = scope,
                            listState = listState,
                            onItemToggleSave = onItemToggleSave,
                            contentHasFocus = contentHasFocus,
                            activeRowIndex = activeRowIndex,
                            isFilterFocused = isFilterFocused,
                        )
                    }
                }
                }
            } else if (!uiState.isLoading && uiState.error == null) {
                // Empty-state message for a finished load that returned no sections.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = "No videos available at this time",
                        color = ballyGrey.copy(alpha = 0.6f),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = ringsideNarrowFontFamily,
                    )
                }
            }
        }

        // Drawn after the content, so the spinner is layered over any rows already shown.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(40.dp),
                    color = ballyRed,
                )
            }
        }

        // The error banner sits at the bottom-left over the content and sends retries to onRetry.
        uiState.error?.let { error ->
            HomeErrorBanner(
                message = error,
                onRetry = onRetry,
                modifier = Modifier.align(Alignment.BottomStart),
            )
        }
    }
}

// imperative focus move: scrolls to the target row and focuses its last-focused item.
internal suspend fun moveFocusToRow(
    sections: List<HomeSection>,
    rowItemRequesters: List<List<FocusRequester>>,
    lastFocusedIndices: List<MutableIntState>,
    listState: LazyListState,
    rowStates: List<LazyListState>,
    targetRow: Int,
) {
    // Does nothing for a missing row, an empty row or a row without requesters, so focus stays
    // where it was.
    val target = sections.getOrNull(targetRow) ?: return
    val reqs = rowItemRequesters.getOrNull(targetRow).orEmpty()
    if (target.items.isEmpty() || reqs.isEmpty()) return
    // Example: a stored column of 9 in a row that now has 4 items is clamped to 3.
    val lastCol = (lastFocusedIndices.getOrNull(targetRow)?.intValue ?: 0)
        .coerceIn(0, target.items.lastIndex)
    // If the requester list is shorter than the items, the last requester is used instead of the
    // stored column.
    val focusCol = when {
        reqs.getOrNull(lastCol) != null -> lastCol
        reqs.lastIndex >= 0 -> reqs.lastIndex.coerceAtMost(target.items.lastIndex)
        else -> return
    }
    // The column scrolls first so the row is composed, then the row scrolls so the card is
    // composed, and a frame passes before focus is requested so the requester is attached.
    listState.scrollToItem(targetRow)
    val paginating = target.paginationState?.let { it.hasMore || it.isLoadingMore } == true
    rowStates.getOrNull(targetRow)
        ?.scrollToItemClamped(focusCol, target.items.size, !paginating)
    withFrameNanos { }
    reqs.getOrNull(focusCol)?.requestFocus()
    // A second scroll and focus after another frame covers layout that shifted after the first
    // request.
    withFrameNanos { }
    // Re-apply the row scroll and focus after layout has settled.
    rowStates.getOrNull(targetRow)
        ?.scrollToItemClamped(focusCol, target.items.size, !paginating)
    withFrameNanos { }
    reqs.getOrNull(focusCol)?.requestFocus()
}

/**
 * One MiLB Zone rail: the section title over a horizontal row of cards. The card at
 * [initialFocusTarget] also answers [firstContentItemRequester]. Focusing a card records it,
 * makes the row active, scrolls the row to it and reports it. Up from the first row goes to the
 * level filter bar; up and down otherwise move between rows; left from the first card goes to the
 * menu.
 */
@Composable
private fun MilbZoneSectionRow(
    sections: List<HomeSection>,
    sectionIdx: Int,
    section: HomeSection,
    firstFilterRequester: FocusRequester,
    lastFocusedIndices: List<MutableIntState>,
    rowItemRequesters: List<List<FocusRequester>>,
    rowStates: List<LazyListState>,
    initialFocusTarget: Pair<Int, Int>,
    firstContentItemRequester: FocusRequester,
    currentlyPlayingId: String?,
    isAuthenticated: Boolean,
    menuFocusRequester: FocusRequester,
    onItemFocused: (String, String, Int, Int) -> Unit,
    onItemClick: (ContentItem, String) -> Unit,
    onItemDetails: (ContentItem) -> Unit,
    scope: CoroutineScope,
    listState: LazyListState,
    onItemToggleSave: ((ContentItem) -> Unit)?,
    contentHasFocus: Boolean,
    activeRowIndex: MutableIntState,
    isFilterFocused: Boolean,
) {
    // Falls back to a state local to this row if the shared list has no entry for its index.
    val rowState = rowStates.getOrNull(sectionIdx) ?: rememberLazyListState()
    val requesters = rowItemRequesters.getOrNull(sectionIdx).orEmpty()
    // These handlers are built anew on every recomposition and capture the current lists and
    // scope.
    val onFocus = ItemFocusCallback(sectionIdx, section, onItemFocused, activeRowIndex)
    val toNextRow = NextRowFocusHandler(sections, scope, rowItemRequesters, lastFocusedIndices, listState, rowStates)
    val toPreviousRow = PreviousRowFocusHandler(scope, sections, rowItemRequesters, lastFocusedIndices, listState, rowStates)
    // The title is highlighted only when focus is in the content area, not in the filter bar, and
    // this row is the active one.
    val isActiveRow = contentHasFocus && !isFilterFocused && activeRowIndex.intValue == sectionIdx
    Column {
        Text(
            text = section.title,
            color = if (isActiveRow) Color.White else Color(0xB5F1F1F1),
            fontSize = 30f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        LazyRow(
            state = rowState,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keys join item id and position, so repeated ids in a row do not clash. An item that
            // moves to a new position gets a new key.
            itemsIndexed(section.items, key = { i, item -> "${item.id}_$i" }) { itemIndex, item ->
                val requester = requesters.getOrNull(itemIndex)
                // A card can carry two requesters: its own slot in the grid, plus the entry
                // requester when it is the resume target.
                val cardModifier = Modifier
                    .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
                    .then(
                        if (initialFocusTarget == (sectionIdx to itemIndex)) Modifier.focusRequester(firstContentItemRequester)
                        else Modifier
                    )
                    .onFocusChanged { state ->
                        if (state.isFocused) {
                            // Records the column for later row moves, scrolls the row to the card
                            // and reports the focus through the callback.
                            lastFocusedIndices.getOrNull(sectionIdx)?.intValue = itemIndex
                            // Scrolls with true for the last argument whatever the row's
                            // pagination state.
                            scope.launch { rowState.scrollToItemClamped(itemIndex, section.items.size, true) }
                            onFocus(itemIndex)
                        }
                    }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        when (event.key) {
                            Key.DirectionUp -> {
                                // When there is no previous row to move to, Up goes to the filter
                                // bar and the column is scrolled back to the top.
                                if (!toPreviousRow(sectionIdx)) {
                                    runCatching { firstFilterRequester.requestFocus() }
                                    scope.launch { listState.scrollToItem(0) }
                                }
                                true
                            }
                            Key.DirectionDown -> {
                                // Down is always consumed, so focus never leaves the bottom row
                                // downward by default focus search.
                                toNextRow(sectionIdx)
                                true
                            }
                            // Left from the first card goes to the menu; on other cards the event
                            // passes on so default focus search moves left.
                            Key.DirectionLeft -> if (itemIndex == 0) {
                                runCatching { menuFocusRequester.requestFocus() }
                                true
                            } else {
                                false
                            }
                            else -> false
                        }
                    }
                // Only one card is marked as playing, and only when a playing id is given and
                // matches the item's id.
                val isPlaying = currentlyPlayingId != null && item.id == currentlyPlayingId
                RailItemCard(
                    item = item,
                    sectionId = section.id,
                    isCurrentlyPlaying = isPlaying,
                    isAuthenticated = isAuthenticated,
                    modifier = cardModifier,
                    onClick = { onItemClick(item, section.id) },
                    onOpenDetails = { onItemDetails(item) },
                    onToggleSave = onItemToggleSave?.let { toggle -> { toggle(item) } },
                )
            }
        }
    }
}
