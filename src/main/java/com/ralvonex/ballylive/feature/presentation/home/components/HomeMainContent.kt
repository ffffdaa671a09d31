/*
 * Lays out the home screen's rails as a vertical list of horizontal card rows inside a bottom
 * panel and steers D-pad focus across them. Per-row scroll states, remembered item indices and
 * focus requesters are kept in lists parallel to `sections` and shared with each row. Focus is
 * placed by two effects: one fires when `contentFocusRequestKey` grows, the other once loading
 * ends. Each effect resolves a (row, item) target from `focusState`, scrolls the column and then
 * the row, and requests focus. Rows report focus changes back through callbacks, and up and down
 * key presses call `moveFocusToRow` on the shared coroutine scope.
 */
package com.ralvonex.ballylive.feature.presentation.home.components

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.presentation.home.HomeViewModel
import com.ralvonex.ballylive.ui.util.NoScrollBringIntoViewSpec
import com.ralvonex.ballylive.ui.util.scrollToItemClamped
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.ralvonex.ballylive.feature.presentation.common.RailItemCard
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeMainContent(
    sections: List<HomeSection>,
    focusState: HomeViewModel.FocusState,
    isAuthenticated: Boolean = false,
    currentlyPlayingId: String?,
    onItemFocused: (sectionId: String, itemId: String, rowIndex: Int, itemIndex: Int) -> Unit,
    onItemClick: (ContentItem, sectionId: String) -> Unit,
    onItemDetails: (ContentItem) -> Unit,
    onItemToggleSave: ((ContentItem) -> Unit)? = null,
    firstContentItemRequester: FocusRequester,
    contentFocusRequestKey: Int,
    forceFirstItemKey: Int,
    menuFocusRequester: FocusRequester,
    topTrayUpFocusRequester: FocusRequester,
    isLoading: Boolean,
    anchorFocusToMenuWhileLoading: Boolean
) {
    // The remembered per-row lists below are keyed on this id list, so they are rebuilt only when
    // the ids or their order change, not when a section's items change.
    val sectionIds = sections.map { it.id }
    val listState = rememberLazyListState()
    // Each list holds one entry per section in section order, so row index `i` addresses the same
    // rail in all three.
    val rowListStates = remember(sectionIds) { sections.map { LazyListState() } }
    val lastFocusedItemIndexBySection = remember(sectionIds) { sections.map { mutableIntStateOf(0) } }
    val rowItemFocusRequesters = remember(sectionIds) {
        sections.map { section ->
            MutableList(section.items.size) { FocusRequester() }
        }
    }
    // Remembered requester lists are sized when first built; when a row's items grow, for example
    // after a page is appended, this adds requesters for the new items. It never shrinks a list.
    sections.forEachIndexed { sectionIndex, section ->
        val requesters = rowItemFocusRequesters.getOrNull(sectionIndex) ?: return@forEachIndexed
        while (requesters.size < section.items.size) {
            requesters.add(FocusRequester())
        }
    }
    // Drives both the highlighted section title and the vertical scroll effect below.
    var activeRowIndex by remember { mutableIntStateOf(0) }
    val coroutineScope = rememberCoroutineScope()
    var contentHasFocus by remember { mutableStateOf(false) }
    // Starts at -1 so a first request key of 0 is still handled; afterwards only a strictly larger
    // key triggers a focus move.
    var lastFocusKeyHandled by remember { mutableIntStateOf(-1) }
    var pendingFocusFromLoad by remember { mutableStateOf(false) }
    // True only when the current request key is the one flagged as "force first". For example,
    // forceFirstItemKey 3 with contentFocusRequestKey 3 gives true, and a later key of 4 gives
    // false.
    val forceFirst = forceFirstItemKey != 0 && contentFocusRequestKey == forceFirstItemKey
    // Resolves the (row, item) pair to focus. When forced, it is the first card of the first
    // non-empty row. Otherwise it is the saved section and item matched by id, falling back to the
    // first non-empty row with the saved index clamped. For example, a saved index of 9 in a
    // 4-item row gives item 3.
    val initialTarget = remember(sections, forceFirst, focusState) {
        if (sections.isEmpty()) return@remember 0 to 0
        val defaultRow = sections.indexOfFirst { it.items.isNotEmpty() }.takeIf { it >= 0 } ?: 0
        if (forceFirst) {
            defaultRow to 0
        } else {
            val sectionId = focusState.sectionId
            val restored = if (sectionId != null) {
                val row = sections.indexOfFirst { it.id == sectionId }
                if (row >= 0) {
                    val item = sections[row].items.indexOfFirst { it.id == focusState.itemId }
                    if (item >= 0) row to item else null
                } else {
                    null
                }
            } else {
                null
            }
            restored ?: run {
                val items = sections.getOrNull(defaultRow)?.items.orEmpty()
                defaultRow to if (items.isEmpty()) 0 else focusState.itemIndex.coerceIn(0, items.lastIndex)
            }
        }
    }

    // Only requests the menu when the flag turns true; turning false does nothing here.
    LaunchedEffect(anchorFocusToMenuWhileLoading) {
        if (anchorFocusToMenuWhileLoading) {
            menuFocusRequester.requestFocus()
        }
    }

    // Keyed on the row count as well, so a request that arrived while sections were empty is
    // retried once rows appear.
    LaunchedEffect(contentFocusRequestKey, sections.size) {
        if (sections.isEmpty()) return@LaunchedEffect
        if (contentFocusRequestKey <= lastFocusKeyHandled) return@LaunchedEffect
        val (targetRow, targetIndex) = initialTarget
        if (targetRow in sections.indices) {
            // The column is scrolled to the row first, so the row is composed and its own list
            // state can be scrolled to the item.
            listState.scrollToItem(targetRow)
            // A row counts as paginating while more pages exist or a page is loading; the negation
            // is passed as the clamp helper's final argument.
            val paginating = sections[targetRow].paginationState?.let {
                it.hasMore || it.isLoadingMore
            } ?: false
            rowListStates.getOrNull(targetRow)?.scrollToItemClamped(
                targetIndex,
                sections[targetRow].items.size,
                !paginating
            )
        }
        // If the target card has no requester, focus falls back to the shared first-content
        // requester.
        val requester = rowItemFocusRequesters.getOrNull(targetRow)?.getOrNull(targetIndex)
        if (requester != null) {
            requester.requestFocus()
        } else {
            firstContentItemRequester.requestFocus()
        }
        lastFocusKeyHandled = contentFocusRequestKey
    }

    // Setting the flag while loading arms this effect; the focus restore below runs once, on the
    // first pass after loading stops.
    LaunchedEffect(isLoading, sections.size) {
        if (isLoading) {
            pendingFocusFromLoad = true
            return@LaunchedEffect
        }
        if (!pendingFocusFromLoad) return@LaunchedEffect
        // With nothing to show, focus goes back to the menu so it is not left on a removed card.
        if (sections.isEmpty()) {
            menuFocusRequester.requestFocus()
            pendingFocusFromLoad = false
            return@LaunchedEffect
        }
        val (targetRow, targetIndex) = initialTarget
        if (targetRow in sections.indices) {
            listState.scrollToItem(targetRow)
            val paginating = sections[targetRow].paginationState?.let {
                it.hasMore || it.isLoadingMore
            } ?: false
            rowListStates.getOrNull(targetRow)?.scrollToItemClamped(
                targetIndex,
                sections[targetRow].items.size,
                !paginating
            )
        }
        val requester = rowItemFocusRequesters.getOrNull(targetRow)?.getOrNull(targetIndex)
        if (requester != null) {
            requester.requestFocus()
        } else {
            firstContentItemRequester.requestFocus()
        }
        pendingFocusFromLoad = false
    }

    // Keeps the focused row at the top of the column whenever the active row changes.
    LaunchedEffect(activeRowIndex) {
        if (activeRowIndex in sections.indices) {
            listState.scrollToItem(activeRowIndex)
        }
    }

    // Scrolls the target row into place and focuses its last focused item, waiting for frames
    // so the row is laid out before focus is requested.
    suspend fun moveFocusToRow(targetRow: Int) {
        val sec = sections.getOrNull(targetRow) ?: return
        val requesters = rowItemFocusRequesters.getOrNull(targetRow) ?: emptyList()
        if (sec.items.isEmpty() || requesters.isEmpty()) return
        // Prefers the row's last focused item, clamped to the current item count.
        val preferredIndex = (lastFocusedItemIndexBySection.getOrNull(targetRow)?.intValue ?: 0)
            .coerceIn(0, sec.items.lastIndex)
        // If the preferred index has no requester yet, the last index that has one is used.
        val targetIndex = if (requesters.getOrNull(preferredIndex) != null) {
            preferredIndex
        } else {
            if (requesters.lastIndex < 0) return
            requesters.lastIndex.coerceAtMost(sec.items.lastIndex)
        }
        listState.scrollToItem(targetRow)
        val paging = sec.paginationState?.let {
            it.hasMore || it.isLoadingMore
        } ?: false
        rowListStates.getOrNull(targetRow)?.scrollToItemClamped(targetIndex, sec.items.size, !paging)
        // The scroll and focus request are done twice, each after a frame, so the second pass acts
        // on layout produced after the first request.
        withFrameNanos { }
        requesters.getOrNull(targetIndex)?.requestFocus()
        withFrameNanos { }
        rowListStates.getOrNull(targetRow)?.scrollToItemClamped(targetIndex, sec.items.size, !paging)
        withFrameNanos { }
        requesters.getOrNull(targetIndex)?.requestFocus()
    }

    // Padding and the focus group apply to the whole area; the cards sit only in the bottom panel.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 36.dp, top = 26.dp, end = 24.dp, bottom = 0.dp)
            .focusGroup()
    ) {
        val containerHeight = maxHeight
        // The panel takes 62.5% of the available height, for example 625.dp of a 1000.dp
        // container.
        val panelHeight = containerHeight * 0.625f
        val panelModifier = Modifier
            .fillMaxWidth()
            .height(panelHeight)
            .align(Alignment.BottomStart)
            .clipToBounds()
            .onFocusChanged { state ->
                contentHasFocus = state.hasFocus
            }

        Box(
            modifier = panelModifier
        ) {
            // Rows are positioned by the explicit scroll calls in this file. The spec provided
            // here governs the bring-into-view scrolling that focus changes request inside the
            // list.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides NoScrollBringIntoViewSpec
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = panelHeight),
                    verticalArrangement = Arrangement.spacedBy(HomeContentRowSpacing)
                ) {
                // Keying by section id keeps each row's composition tied to its section when
                // sections are added or reordered.
                itemsIndexed(sections, key = { _, section -> section.id }) { index, section ->
                    HomeMainContentRow(
                        index = index,
                        section = section,
                        sections = sections,
                        lastFocusedItemIndexBySection = lastFocusedItemIndexBySection,
                        rowItemFocusRequesters = rowItemFocusRequesters,
                        topTrayUpFocusRequester = topTrayUpFocusRequester,
                        rowListStates = rowListStates,
                        firstContentItemRequester = firstContentItemRequester,
                        currentlyPlayingId = currentlyPlayingId,
                        isAuthenticated = isAuthenticated,
                        menuFocusRequester = menuFocusRequester,
                        onItemFocused = onItemFocused,
                        onItemClick = onItemClick,
                        onItemDetails = onItemDetails,
                        coroutineScope = coroutineScope,
                        listState = listState,
                        onItemToggleSave = onItemToggleSave,
                        contentHasFocus = contentHasFocus,
                        activeRowIndex = activeRowIndex,
                        onActiveRowIndexChange = { activeRowIndex = it },
                        onMoveFocusToRow = { row -> coroutineScope.launch { moveFocusToRow(row) } }
                    )
                }
                }
            }
        }
    }
}

/**
 * Vertical gap between rails.
 */
private val HomeContentRowSpacing = 18.dp

/**
 * One home rail: the section title over a horizontal row of cards. Focusing a card records it as
 * the row's last focused item, makes the row active, scrolls the row to it and reports it. Up and
 * down move to the neighbouring rows (up from the first row goes to [topTrayUpFocusRequester]);
 * left from the first card goes to the menu.
 */
@Composable
private fun HomeMainContentRow(
    index: Int,
    section: HomeSection,
    sections: List<HomeSection>,
    lastFocusedItemIndexBySection: List<MutableIntState>,
    rowItemFocusRequesters: List<List<FocusRequester>>,
    topTrayUpFocusRequester: FocusRequester,
    rowListStates: List<LazyListState>,
    firstContentItemRequester: FocusRequester,
    currentlyPlayingId: String?,
    isAuthenticated: Boolean,
    menuFocusRequester: FocusRequester,
    onItemFocused: (sectionId: String, itemId: String, rowIndex: Int, itemIndex: Int) -> Unit,
    onItemClick: (ContentItem, sectionId: String) -> Unit,
    onItemDetails: (ContentItem) -> Unit,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    onItemToggleSave: ((ContentItem) -> Unit)?,
    contentHasFocus: Boolean,
    activeRowIndex: Int,
    onActiveRowIndexChange: (Int) -> Unit,
    onMoveFocusToRow: (Int) -> Unit,
) {
    // Uses the shared state for this row when one exists; otherwise a local state is remembered.
    val rowState = rowListStates.getOrNull(index) ?: rememberLazyListState()
    val requesters = rowItemFocusRequesters.getOrNull(index).orEmpty()
    // The first card of the first non-empty rail also answers the shell's content requester.
    val firstRow = sections.indexOfFirst { it.items.isNotEmpty() }
    Column {
        Text(
            text = section.title,
            color = if (contentHasFocus && activeRowIndex == index) Color.White else Color(0xB5F1F1F1),
            fontSize = 30f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        LazyRow(
            state = rowState,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The key joins the item id with its position, so repeated ids within one row still
            // get distinct keys.
            itemsIndexed(section.items, key = { i, item -> "${item.id}_$i" }) { itemIndex, item ->
                val requester = requesters.getOrNull(itemIndex)
                val cardModifier = Modifier
                    .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
                    .then(
                        if (index == firstRow && itemIndex == 0) Modifier.focusRequester(firstContentItemRequester)
                        else Modifier
                    )
                    .onFocusChanged { state ->
                        if (state.isFocused) {
                            // Writing this index lets `moveFocusToRow` return to the same card
                            // when the user comes back to this row.
                            lastFocusedItemIndexBySection.getOrNull(index)?.intValue = itemIndex
                            onActiveRowIndexChange(index)
                            coroutineScope.launch {
                                // Scrolling is launched on the shared scope so the focus callback
                                // returns at once.
                                rowState.scrollToItemClamped(itemIndex, section.items.size, true)
                            }
                            onItemFocused(section.id, item.id, index, itemIndex)
                        }
                    }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        when (event.key) {
                            Key.DirectionUp -> {
                                // Up from the first row leaves the rails for the top tray and
                                // resets the column to its start.
                                if (index == 0) {
                                    // runCatching stops an exception from requestFocus, such as
                                    // one thrown for an unattached requester, from escaping the
                                    // key handler.
                                    runCatching { topTrayUpFocusRequester.requestFocus() }
                                    coroutineScope.launch { listState.scrollToItem(0) }
                                } else {
                                    onMoveFocusToRow(index - 1)
                                }
                                true
                            }
                            // Down is always consumed, so on the last row it does nothing rather
                            // than letting focus leave the rails downward.
                            Key.DirectionDown -> {
                                if (index < sections.lastIndex) onMoveFocusToRow(index + 1)
                                true
                            }
                            // Left is taken over only on the first card; on any other card it
                            // returns false, so the row's normal focus movement handles it.
                            Key.DirectionLeft -> if (itemIndex == 0) {
                                runCatching { menuFocusRequester.requestFocus() }
                                true
                            } else {
                                false
                            }
                            else -> false
                        }
                    }
                // A card is marked as playing only when a playing id exists and equals this item's
                // id.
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
