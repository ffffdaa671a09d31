/*
 * Lays out a vertical column of horizontal content trays and moves focus between them.
 * composeBrowsingSections remembers per-section row scroll states, per-section item indices and
 * per-item focus requesters, all keyed on the list of section ids. It hands them, with a flag that
 * hides or shows the first section, to ConstrainedContent. Two effects react to changes of that
 * flag, the focused tray index and the section count. scrollToTrayItem is a suspending helper that
 * takes the same kinds of state to scroll to one tray and focus one item in it.
 */
package app.player2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import app.content.ContentItem
import app.content.HomeSection
import callback.BinaryCallback
import callback.NoArgCallback
import callback.UnaryCallback

internal object BrowsingSections {

    /**
     * Fixed tray height of 120 dp, exposed for other code to read.
     */
    val trayHeight = 120.dp

    @Composable
    fun composeBrowsingSections(
        browsingSections: List<HomeSection>,
        contentItem: ContentItem?,
        isInPlayingState: Boolean,
        firstTrayFocusRequester: FocusRequester,
        onBrowsingItemClick: UnaryCallback<ContentItem>,
        onBrowsingItemFocused: BinaryCallback<Int, Int>,
        onMoveUpFromFirstTray: NoArgCallback,
        onBack: NoArgCallback,
        onTrayFocusChanged: UnaryCallback<Int>,
        onStackHeightChanged: UnaryCallback<Int>,
        onFirstTrayHeightChanged: UnaryCallback<Int>,
        modifier: Modifier,
    ) {
        // Track row states and focused item indices for all browsing sections
        val sectionKeys = browsingSections.map { it.id }
        // The column's scroll state is remembered without keys, so it keeps its position when
        // sections change.
        val listState = rememberLazyListState()
        // There is one row scroll state per section, each starting at item 0 with offset 0. A new
        // list is built only when the sequence of section ids changes.
        val dragStates = remember(sectionKeys) {
            browsingSections.map { LazyListState(0, 0) }
        }
        // Despite the name, these are per-section Int states starting at 0, not focus requesters.
        // Like the row states, they are rebuilt when the section ids change.
        val focusRequesters = remember(sectionKeys) {
            browsingSections.map { mutableIntStateOf(0) }
        }
        // Create focus requesters for all items in all sections (including first)
        val allRowsFocusRequesters = remember(sectionKeys) {
            browsingSections.map { section ->
                MutableList(section.items.size) { FocusRequester() }
            }
        }
        // Ensure sizes stay in sync if section items change
        browsingSections.forEachIndexed { idx, section ->
            val required = section.items.size
            // getOrNull skips sections that have no remembered list. The loop only grows a list. A
            // section that shrinks keeps its extra requesters until the section ids change.
            val rowList = allRowsFocusRequesters.getOrNull(idx)
            if (rowList != null) {
                while (rowList.size < required) rowList.add(FocusRequester())
            }
        }

        // Track which tray is focused and whether remaining trays are visible
        val focusedSectionIndex = remember { mutableIntStateOf(0) }

        // When false, the first section is dropped from the shown list. With 4 sections, 3 are
        // shown until the flag turns true.
        val displayRemainingTrays = remember { mutableStateOf(false) }
        // This scope is tied to this composition and is handed to ConstrainedContent for launching
        // work such as scrolling.
        val scope = rememberCoroutineScope()

        val firstTrayHeightPx = ContextUtils.dpToPx(145.0f)

        // Determine which sections to show based on displayRemainingTrays toggle
        val remainingSections = if (displayRemainingTrays.value) {
            browsingSections
        } else {
            browsingSections.drop(1)
        }

        // The value is read once here so that the BackHandler and the first effect see the same
        // value in this composition.
        val displayRemainingTraysValue = displayRemainingTrays.value

        // Handle back press while the remaining trays are shown
        BackHandler(displayRemainingTraysValue) {
            // The handler is enabled only while the flag is true. It only calls onBack and does
            // not clear the flag itself.
            onBack.invoke()
        }

        // Scroll the tray column when tray visibility or the focused tray changes
        LaunchedEffect(displayRemainingTraysValue, focusedSectionIndex.intValue) {
            // The effect is cancelled and restarted whenever the flag or the focused index
            // changes, so only the latest change is acted on.
            ScrollToTrayEffect(
                listState,
                displayRemainingTrays,
                focusedSectionIndex
            )
        }

        // Unlike the effect above, this one is also keyed on the section count, so it runs again
        // when sections are added or removed.
        LaunchedEffect(focusedSectionIndex.intValue, browsingSections.size, displayRemainingTrays.value) {
            ClampTrayIndexEffect(
                browsingSections,
                listState,
                displayRemainingTrays,
                focusedSectionIndex
            )
        }

        // The focus handler is remembered without keys, so the instance built first, with its
        // captured callback, is kept across recompositions.
        BoxWithConstraints(
            modifier = B.A_2.l(
                G.d0_2.e(modifier, 1.0f).onFocusChanged(
                    remember { TrayFocusChangeHandler(onTrayFocusChanged, displayRemainingTrays) }
                )
            )
        ) {
            // The shown list goes to displayRemainingTrays, and the full list goes to
            // remainingSections.
            ConstrainedContent(
                onSizeHidden = onStackHeightChanged,
                browsingPanChanges = dragStates,
                displayRemainingTrays = remainingSections,
                onRowFocused = onBrowsingItemFocused,
                focusRequesters = focusRequesters,
                remainingSections = browsingSections,
                remainingFocusRequesters = allRowsFocusRequesters,
                firstTrayHeightPx = firstTrayHeightPx,
                onFirstTrayHeightChanged = onFirstTrayHeightChanged,
                listState = listState,
                contentItem = contentItem,
                firstTrayFocusRequester = firstTrayFocusRequester,
                onBrowsingItemClick = onBrowsingItemClick,
                scope = scope,
                onNavigateToFirstTray = onMoveUpFromFirstTray,
                displayRemainingTraysState = displayRemainingTrays,
                focusedSectionIndex = focusedSectionIndex,
                isInPlayingState = isInPlayingState
            )
        }
    }

    /**
     * Trigger scroll to a specific tray item when navigating across rows
     */
    suspend fun scrollToTrayItem(
        browsingSections: List<HomeSection>,
        focusRequesters: List<List<FocusRequester>>,
        focusedItemIndices: List<MutableIntState>,
        listState: LazyListState,
        rowStates: List<LazyListState>,
        focusedSectionIndex: MutableIntState,
        itemIndex: Int
    ) {
        // itemIndex selects a section, not an item within one. The method returns without
        // scrolling or focusing if there is no such section or requester list, or if either is
        // empty.
        val targetSection = browsingSections.getOrNull(itemIndex) ?: return
        val requesters = focusRequesters.getOrNull(itemIndex) ?: return
        if (targetSection.items.isEmpty() || requesters.isEmpty()) return

        // Use the remembered item index of this tray, clamped to bounds
        val desiredIndexRaw = focusedItemIndices.getOrNull(itemIndex)?.intValue ?: 0
        // A stored index of 7 in a section of 5 items is clamped to 4.
        val desiredIndex = desiredIndexRaw.coerceIn(0, targetSection.items.size - 1)
        // If no requester exists at the clamped index, the last requester is used instead. With 3
        // requesters, 5 items and a desired index of 4, it focuses index 2.
        val indexToFocus = when {
            requesters.getOrNull(desiredIndex) != null -> desiredIndex
            requesters.size - 1 >= 0 -> (requesters.size - 1).coerceAtMost(targetSection.items.size - 1)
            else -> return
        }

        // Scroll the tray column, then place the row on the item
        focusedSectionIndex.intValue = itemIndex
        // The focused section index is set before scrolling the column, so state keyed on it
        // updates first.
        listState.scrollToItem(itemIndex)
        // This is true when the section's pagination state says more items exist or are loading. A
        // null pagination state counts as false.
        val hasMorePages = targetSection.paginationState?.let { it.hasMore || it.isLoadingMore } == true
        // Centering after layout is turned off while more pages may arrive.
        rowStates.getOrNull(itemIndex)?.scrollToItemCentered(
            itemIndex = indexToFocus,
            totalCount = targetSection.items.size,
            centerAfterLayout = !hasMorePages
        )
        // Waiting one frame lets the scrolled row compose its items before focus is requested on
        // one of them.
        withFrameNanos { }

        // Then focus the item
        requesters.getOrNull(indexToFocus)?.requestFocus()
        // The row is placed and focused a second time after a frame, because the first request can
        // move the row after it was scrolled.
        withFrameNanos { }

        // Place the row on the item again
        rowStates.getOrNull(itemIndex)?.scrollToItemCentered(
            itemIndex = indexToFocus,
            totalCount = targetSection.items.size,
            centerAfterLayout = hasMorePages.not()
        )
        // One more frame lets the second scroll settle before the final focus request.
        withFrameNanos { }

        // Request focus once more
        requesters.getOrNull(indexToFocus)?.requestFocus()
    }
}
