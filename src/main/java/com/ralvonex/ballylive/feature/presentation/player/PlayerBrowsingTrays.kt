/*
 * Shows the in-player browsing trays as a bottom-anchored vertical stack of horizontal card rows.
 * While nothing inside the stack is focused, only the first row peeks. Once focus enters, every
 * section is laid out and Back is intercepted. Card focus, reported from TrayRail, updates the
 * active row and the row's remembered card index. Up and Down on a card go to boundary callbacks,
 * which launch moveFocusToBrowsingRow. That function reads the same remembered indices, requesters
 * and scroll states, scrolls the outer list and the target row, then requests focus over several
 * frames.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.presentation.common.RailItemCard
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.NoScrollBringIntoViewSpec
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import com.ralvonex.ballylive.ui.util.scrollToItemClamped
import kotlinx.coroutines.launch

/**
 * Height (fhdPx) of the in-player browsing viewport, capped at the available height.
 */
private const val IN_PLAYER_FOCUSED_STACK_HEIGHT_FHD_PX = 680f

/**
 * Peek height of the in-player trays while the stack is unfocused.
 */
val IN_PLAYER_UNFOCUSED_PEEK_DP: Dp = 120.dp

/** Tray focus animation duration in milliseconds. */
const val TRAY_FOCUS_ANIM_MS = 300

/**
 * Whether the row at [browsingIndex] is the active row while the stack has focus.
 */
fun inPlayerRowActive(
    stackHasFocus: Boolean,
    activeRowIndex: Int,
    browsingIndex: Int,
): Boolean = stackHasFocus && activeRowIndex == browsingIndex

/**
 * Browsing trays shown over the player: only the first tray while the stack is unfocused,
 * all trays once focus enters the stack.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PlayerBrowsingTrays(
    browsingSections: List<HomeSection>,
    currentlyPlayingItem: ContentItem?,
    isAuthenticated: Boolean,
    firstTrayFocusRequester: FocusRequester,
    onBrowsingItemClick: (ContentItem) -> Unit,
    onBrowsingItemFocused: (String, Int) -> Unit,
    onMoveUpFromFirstTray: () -> Unit,
    /** Invoked on Back while the stack has focus. */
    onBack: () -> Unit,
    onTrayFocusChanged: (Boolean) -> Unit,
    onStackHeightChanged: (Int) -> Unit,
    onFirstTrayHeightChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scope for the row scrolls and the multi-frame focus moves; those coroutines are cancelled
    // when this composable leaves composition.
    val trayScope = rememberCoroutineScope()
    // Start and end inset of every rail's title and cards, converted from 145 fhd pixels.
    val trayHorizontalPadding = fhdPxToDp(145f)
    // Set only by the onFocusChanged below; it decides which sections are shown, whether Back is
    // handled, the outer padding and the row highlight.
    val stackHasFocus = remember { mutableStateOf(false) }
    // Vertical scroll position of the stack; moveFocusToBrowsingRow and the effects below scroll
    // it one row at a time with scrollToItem.
    val trayLazyState = rememberLazyListState()

    // Per-row state is reset only when the set of section ids changes.
    val sectionIds = browsingSections.map { it.id }

    // Per-row state — survives focus moves between rows.
    val rowStates = remember(sectionIds) {
        // One horizontal scroll state per section, indexed like browsingSections. Because the
        // remember key is the id list, the same ids in the same order keep every row's position,
        // while any change in ids or their order recreates them all.
        browsingSections.map { LazyListState() }
    }
    // Index of the card last focused in each row, starting at 0. It is written by TrayRail on
    // focus and read to restore a row's position when focus moves back into it.
    val lastFocusedIndices = remember(sectionIds) {
        List(browsingSections.size) { mutableIntStateOf(0) }
    }
    // One FocusRequester per card, indexed like the row's items, so moveFocusToBrowsingRow can
    // focus a specific card.
    val rowItemRequesters = remember(sectionIds) {
        browsingSections.map { section ->
            MutableList(section.items.size) { FocusRequester() }
        }
    }
    // Ensure requesters match item counts (items may have changed).
    browsingSections.forEachIndexed { si, section ->
        val requesters = rowItemRequesters.getOrNull(si) ?: return@forEachIndexed
        // Lists only grow here: a row that gained items while keeping its ids gets new requesters,
        // and a row that lost items keeps its extra ones.
        while (requesters.size < section.items.size) {
            requesters.add(FocusRequester())
        }
    }
    // Tracks which browsing row index currently has "active" visual state.
    val activeRowIndex = remember { mutableIntStateOf(0) }

    // Unfocused, the stack shows at most one section (none if browsingSections is empty); focused,
    // it shows them all, so row indices match browsingSections.
    val itemsVisible = stackHasFocus.value

    val visibleSections = if (itemsVisible) {
        browsingSections
    } else {
        browsingSections.take(1)
    }

    // Registered only while the stack holds focus, so Back elsewhere is left to other handlers.
    BackHandler(enabled = stackHasFocus.value) { onBack() }

    // Keep the first row visible when focus remains in the top row.
    LaunchedEffect(activeRowIndex.intValue, stackHasFocus.value) {
        // Both effects restart on every active-row or focus change and do nothing while the stack
        // is unfocused.
        if (!stackHasFocus.value) return@LaunchedEffect
        if (activeRowIndex.intValue != 0) return@LaunchedEffect
        // With row 0 active, the list snaps back to the very top.
        trayLazyState.scrollToItem(0)
    }

    // Keep the active row visible when browsing vertically.
    LaunchedEffect(activeRowIndex.intValue, browsingSections.size, stackHasFocus.value) {
        // The guard skips indices that are out of range after the section list has shrunk.
        if (!stackHasFocus.value) return@LaunchedEffect
        if (activeRowIndex.intValue !in browsingSections.indices) return@LaunchedEffect
        // Puts the active row at the top of the viewport; the bottom content padding gives room
        // for this even on the last row.
        trayLazyState.scrollToItem(activeRowIndex.intValue)
    }

    // BoxWithConstraints supplies maxHeight, which caps the viewport height below.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            // Track whether focus is anywhere inside the stack.
            .onFocusChanged { trayState ->
                stackHasFocus.value = trayState.hasFocus
                // hasFocus is true when any descendant card is focused, so moving between cards
                // keeps the stack expanded and the caller keeps seeing true.
                onTrayFocusChanged(trayState.hasFocus)
            }
            // Group focus traversal within the stack.
            .focusGroup(),
    ) {
        // The viewport is 680 fhd pixels tall, or the whole available height when that is smaller.
        val focusedViewportHeight = fhdPxToDp(IN_PLAYER_FOCUSED_STACK_HEIGHT_FHD_PX)
            .coerceAtMost(maxHeight)

        // The stack keeps this height even when collapsed, sits at the bottom of the available
        // space, and clips rows scrolled above its top. It reports its pixel height to the caller.
        val stackModifier = Modifier
            .fillMaxWidth()
            .height(focusedViewportHeight)
            .align(Alignment.BottomStart)
            .clipToBounds()
            .onSizeChanged { onStackHeightChanged(it.height) }

        Box(
            modifier = stackModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Replaces the bring-into-view behaviour for the column and the rails inside it. The
            // scrolling the stack relies on is issued explicitly, by the effects above,
            // moveFocusToBrowsingRow and the rail scrolls.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides NoScrollBringIntoViewSpec,
            ) {
                LazyColumn(
                    state = trayLazyState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = if (stackHasFocus.value) {
                        // Bottom padding equal to the viewport height leaves a full screen of
                        // space after the last row, so scrollToItem can place any row, including
                        // the last, at the top.
                        PaddingValues(bottom = focusedViewportHeight)
                    } else {
                        PaddingValues(horizontal = 0.dp, vertical = 0.dp)
                    },
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                ) {
                    // Rows are keyed by section id, so ids must be unique within the list.
                    itemsIndexed(
                        items = visibleSections,
                        key = { _, s -> s.id },
                    ) { index, section ->
                        val isFirstBrowseRow = index == 0
                        // Only the first row reports its height upward; TrayRail is passed null
                        // for its own height callback, so the height is reported once.
                        val railModifier = if (isFirstBrowseRow) {
                            Modifier
                                .fillMaxWidth()
                                .onSizeChanged { onFirstTrayHeightChanged(it.height) }
                        } else {
                            Modifier.fillMaxWidth()
                        }

                        // Each rail gets its per-row scroll state, requesters and remembered index
                        // by position; getOrNull yields null when the remembered lists lag behind
                        // the sections.
                        TrayRail(
                            rowIndex = index,
                            sectionId = section.id,
                            title = section.title,
                            items = section.items,
                            isAuthenticated = isAuthenticated,
                            contentPadding = PaddingValues(
                                start = trayHorizontalPadding,
                                top = 0.dp,
                                end = trayHorizontalPadding,
                                bottom = 28.dp,
                            ),
                            modifier = railModifier,
                            onItemClick = onBrowsingItemClick,
                            activeItemId = currentlyPlayingItem?.id,
                            firstItemFocusRequester = if (isFirstBrowseRow) {
                                // The caller's requester is attached to the first card of the
                                // first row, giving outside code a way into the stack.
                                firstTrayFocusRequester
                            } else {
                                null
                            },
                            entryFocusRequester = null,
                            hideBottomPaddingWhenCollapsed = !itemsVisible,
                            isRowActive = stackHasFocus.value && activeRowIndex.intValue == index,
                            itemRowMode = TrayContentRowMode.BROWSE_SCROLL,
                            scrollState = rowStates.getOrNull(index),
                            itemFocusRequesters = rowItemRequesters.getOrNull(index),
                            lastFocusedIndex = lastFocusedIndices.getOrNull(index),
                            onFirstTrayHeightChanged = null,
                            selectOnInitialFocus = false,
                            onFocusedIndexChanged = { itemIndex ->
                                activeRowIndex.intValue = index
                                section.items.getOrNull(itemIndex)?.let { ci ->
                                    onBrowsingItemFocused(section.id, itemIndex)
                                    // Rows after the first are scrolled here to the focused card;
                                    // row 0 scrolls itself inside TrayRail.
                                    if (index > 0) {
                                        trayScope.launch {
                                            val itemCount = section.items.size
                                            // Counts as more pages when pagination reports more
                                            // data or a load in flight. With no pagination state
                                            // it is false, so true is passed as the last argument.
                                            val hasMorePages = section.paginationState?.let {
                                                it.hasMore || it.isLoadingMore
                                            } ?: false
                                            rowStates.getOrNull(index)?.scrollToItemClamped(
                                                itemIndex,
                                                itemCount,
                                                !hasMorePages,
                                            )
                                        }
                                    }
                                }
                            },
                            moveUpBoundary = {
                                if (index > 0) {
                                    // Move focus to the previous row.
                                    trayScope.launch {
                                        // Launched because the move waits several frames; row
                                        // index - 1 is always in range here since index > 0.
                                        moveFocusToBrowsingRow(
                                            browsingSections = browsingSections,
                                            rowItemRequesters = rowItemRequesters,
                                            lastFocusedIndices = lastFocusedIndices,
                                            listState = trayLazyState,
                                            rowStates = rowStates,
                                            targetBrowsingIndex = index - 1,
                                            activeRowIndex = activeRowIndex,
                                        )
                                    }
                                } else {
                                    // Up from the first row leaves the stack through the caller.
                                    onMoveUpFromFirstTray()
                                }
                            },
                            moveDownBoundary = if (index < visibleSections.lastIndex) {
                                {
                                    // Move focus to the next row.
                                    trayScope.launch {
                                        // Only reached for rows that have a visible row below;
                                        // index + 1 is checked again inside
                                        // moveFocusToBrowsingRow.
                                        moveFocusToBrowsingRow(
                                            browsingSections = browsingSections,
                                            rowItemRequesters = rowItemRequesters,
                                            lastFocusedIndices = lastFocusedIndices,
                                            listState = trayLazyState,
                                            rowStates = rowStates,
                                            targetBrowsingIndex = index + 1,
                                            activeRowIndex = activeRowIndex,
                                        )
                                    }
                                }
                            } else {
                                // For the last visible row Down is not consumed, so normal focus
                                // search runs. When collapsed there is only one visible row, and
                                // it regains a down boundary once focus expands the stack.
                                null
                            },
                        )
                    }
                }
            }
        }
    }
}

/** How a tray lays out its cards; the in-player trays scroll one row of cards. */
private enum class TrayContentRowMode { BROWSE_SCROLL }

/**
 * One in-player tray: the title over a horizontal row of cards. Focusing a card records it as the
 * row's last focused item and reports its index; Up and Down go to the boundary callbacks (with no
 * down boundary, Down is left to the normal focus search).
 */
@Composable
private fun TrayRail(
    rowIndex: Int,
    sectionId: String,
    title: String,
    items: List<ContentItem>,
    isAuthenticated: Boolean,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    onItemClick: (ContentItem) -> Unit,
    activeItemId: String?,
    firstItemFocusRequester: FocusRequester?,
    entryFocusRequester: FocusRequester?,
    hideBottomPaddingWhenCollapsed: Boolean,
    isRowActive: Boolean,
    itemRowMode: TrayContentRowMode,
    scrollState: LazyListState?,
    itemFocusRequesters: List<FocusRequester>?,
    lastFocusedIndex: MutableIntState?,
    onFirstTrayHeightChanged: ((Int) -> Unit)?,
    selectOnInitialFocus: Boolean,
    onFocusedIndexChanged: (Int) -> Unit,
    moveUpBoundary: () -> Unit,
    moveDownBoundary: (() -> Unit)?,
) {
    // Start and end come from the layout direction, so right-to-left layouts swap the insets.
    val layoutDirection = LocalLayoutDirection.current
    val startPadding = contentPadding.calculateStartPadding(layoutDirection)
    val endPadding = contentPadding.calculateEndPadding(layoutDirection)
    // When collapsed, the rail's bottom padding is dropped, so the peeking row leaves no trailing
    // gap.
    val bottomPadding = if (hideBottomPaddingWhenCollapsed) 0.dp else contentPadding.calculateBottomPadding()
    // Without a supplied state, the rail keeps its own, which the stack's focus moves cannot
    // reach.
    val rowState = scrollState ?: rememberLazyListState()
    val rowScope = rememberCoroutineScope()
    Column(
        modifier = modifier
            .then(
                if (onFirstTrayHeightChanged != null) {
                    // Reports this rail's pixel height only when a callback is given; the stack
                    // passes null and measures its first row itself.
                    Modifier.onSizeChanged { onFirstTrayHeightChanged(it.height) }
                } else Modifier
            )
            .padding(top = contentPadding.calculateTopPadding(), bottom = bottomPadding),
    ) {
        // The title is drawn in white only while this row is the active row of the focused stack.
        Text(
            text = title,
            color = if (isRowActive) Color.White else Color(0xB5F1F1F1),
            fontSize = 30f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
            modifier = Modifier.padding(start = startPadding, bottom = 8.dp),
        )
        // Cards share the rail's start and end insets, so the first card lines up under the title.
        LazyRow(
            state = rowState,
            contentPadding = PaddingValues(start = startPadding, end = endPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The key combines id and position, so the same item twice in a row still gets
            // distinct keys, for example "a_0" and "a_1".
            itemsIndexed(items, key = { i, item -> "${item.id}_$i" }) { itemIndex, item ->
                val requester = itemFocusRequesters?.getOrNull(itemIndex)
                // A card can carry up to three focus requesters at once: its own, the first-row
                // requester on card 0, and the entry requester on the remembered card.
                val cardModifier = Modifier
                    .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
                    .then(
                        if (itemIndex == 0 && firstItemFocusRequester != null) {
                            Modifier.focusRequester(firstItemFocusRequester)
                        } else Modifier
                    )
                    .then(
                        if (entryFocusRequester != null && itemIndex == (lastFocusedIndex?.intValue ?: 0)) {
                            // The entry requester follows the remembered card, defaulting to card
                            // 0 when no index is supplied.
                            Modifier.focusRequester(entryFocusRequester)
                        } else Modifier
                    )
                    .onFocusChanged { state ->
                        if (state.isFocused) {
                            // Recording the index first means a later move back into this row
                            // focuses this card.
                            lastFocusedIndex?.intValue = itemIndex
                            onFocusedIndexChanged(itemIndex)
                            // The stack scrolls the later rows to their focused card; the first
                            // row keeps its own in view.
                            if (rowIndex == 0 && itemRowMode == TrayContentRowMode.BROWSE_SCROLL) {
                                // animate = false makes the first row jump to the card rather than
                                // animate.
                                rowScope.launch { rowState.scrollToItemClamped(itemIndex, items.size, animate = false) }
                            }
                        }
                    }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        // Only key-down events are handled, and in the preview pass, so arrows are
                        // intercepted before the card sees them; key-up passes through.
                        when (event.key) {
                            Key.DirectionUp -> {
                                // Up is always consumed, so focus never leaves a card upward
                                // through the normal search.
                                moveUpBoundary()
                                true
                            }
                            Key.DirectionDown -> {
                                moveDownBoundary?.invoke()
                                // Down is consumed only when a boundary exists; otherwise false
                                // lets default focus traversal handle it.
                                moveDownBoundary != null
                            }
                            else -> false
                        }
                    }
                // Cards are matched to the playing item by id; with no playing item, none is
                // marked.
                val isPlaying = activeItemId != null && item.id == activeItemId
                RailItemCard(
                    item = item,
                    sectionId = sectionId,
                    isCurrentlyPlaying = isPlaying,
                    isAuthenticated = isAuthenticated,
                    modifier = cardModifier,
                    onClick = { onItemClick(item) },
                    // Details of an in-player card open as its click does: the item takes over.
                    onOpenDetails = { onItemClick(item) },
                )
            }
        }
    }
}

/**
 * Moves focus to a row: it picks the card to restore, marks the row active, scrolls the stack and
 * the row, then requests focus. Scroll and focus are repeated on later frames, since a LazyRow
 * card exists only once it is laid out.
 */
internal suspend fun moveFocusToBrowsingRow(
    browsingSections: List<HomeSection>,
    rowItemRequesters: List<List<FocusRequester>>,
    lastFocusedIndices: List<MutableIntState>,
    listState: LazyListState,
    rowStates: List<LazyListState>,
    targetBrowsingIndex: Int,
    activeRowIndex: MutableIntState,
) {
    // An index outside the sections ends the move with nothing changed.
    val targetSection = browsingSections.getOrNull(targetBrowsingIndex) ?: return
    val targetItemRequesters = rowItemRequesters.getOrNull(targetBrowsingIndex).orEmpty()
    // Empty rows are skipped before activeRowIndex is touched, so the highlight stays where it
    // was.
    if (targetSection.items.isEmpty() || targetItemRequesters.isEmpty()) return

    val desiredIndex = lastFocusedIndices.getOrNull(targetBrowsingIndex)?.intValue ?: 0
    // Example: remembered 7 with 5 items and 5 requesters gives 7 → 4, and requester 4 exists.
    // With 3 requesters, index 4 has none, so the last requester index, 2, is used instead.
    val targetItemIndex = desiredIndex
        .coerceIn(0, targetSection.items.lastIndex)
        .takeIf { targetItemRequesters.getOrNull(it) != null }
        ?: targetItemRequesters.indices.lastOrNull()?.coerceAtMost(targetSection.items.lastIndex)
        ?: return
    // Setting the active row first also triggers the stack's effect, which scrolls the same row
    // into place.
    activeRowIndex.intValue = targetBrowsingIndex

    // Puts the target row at the top of the viewport, where the bottom content padding always
    // leaves room.
    listState.scrollToItem(targetBrowsingIndex)
    val targetRowState = rowStates.getOrNull(targetBrowsingIndex)
    // Same rule as in the focus callback: more pages when pagination reports more data or a load
    // in flight.
    val hasMorePages = targetSection.paginationState?.hasMore == true ||
        targetSection.paginationState?.isLoadingMore == true
    // First row scroll, so the target card is composed before focus is requested.
    targetRowState?.scrollToItemClamped(
        targetItemIndex,
        targetSection.items.size,
        !hasMorePages,
    )

    // One more frame so LazyRow can host the requester after the row scroll.
    withFrameNanos { }
    // Focus the remembered item in the target row.
    targetItemRequesters.getOrNull(targetItemIndex)?.requestFocus()

    // Repeat the row scroll and focus request once the layout has settled.
    withFrameNanos { }
    // Second pass after the first focus request, once the layout has settled.
    targetRowState?.scrollToItemClamped(
        targetItemIndex,
        targetSection.items.size,
        !hasMorePages,
    )
    // Waits one more frame so the rescrolled card is laid out.
    withFrameNanos { }
    // Final request, after the second scroll; focus ends on the same remembered card.
    targetItemRequesters.getOrNull(targetItemIndex)?.requestFocus()
}
