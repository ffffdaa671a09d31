/*
 * Draws the program guide as one scrollable canvas: a row per channel, each program an absolutely
 * placed tile whose offset and width are its layout ratios times the full grid width. Before
 * drawing, it picks one tile to receive firstProgramFocusRequester: the tile restored from
 * uiState's focused channel and program ids, or else the time-anchored program on the first
 * channel that has a real program. Every other tile gets a requester from a per-row table that is
 * rebuilt when the grid's shape changes. Left and right presses ask the caller for a new cursor
 * time through onSeek or onJumpToNow, and focusProgramAt then focuses that time's program in the
 * same row. Up and down use targets worked out ahead of time in the neighbouring rows.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.ballyGrey
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily

/**
 * Held-key repeat count at which a left press counts as a long press; with 2, the events with
 * repeat 0 and 1 seek back and the event with repeat 2 jumps to now.
 */
private const val LONG_PRESS_REPEAT_THRESHOLD = 2

/**
 * onSeek returns the new cursor time, or null when no seek happened; cursorTime anchors up/down
 * targets and defaults to the start of the visible window.
 */
@Composable
fun EpgGridZone(
    uiState: EpgUiState,
    isAuthenticated: Boolean = false,
    totalWidth: Dp,
    horizontalScrollState: ScrollState,
    verticalScrollState: ScrollState,
    firstProgramFocusRequester: FocusRequester,
    nowLineOffset: Dp? = null,
    currentlyPlayingId: String? = null,
    cursorTime: Long = uiState.windowStartTime,
    isGridFocused: Boolean = true,
    onSeek: (direction: Int) -> Long? = { null },
    onJumpToNow: () -> Long = { System.currentTimeMillis() },
    onProgramFocused: (channelIndex: Int, programIndex: Int, channelId: String, programId: String) -> Unit,
    onProgramClick: (EpgProgram) -> Unit,
    onProgramDetails: (EpgProgram) -> Unit = {},
    onNavigateToMenu: () -> Unit = {},
    onNavigateUp: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Tile ratios are scaled against this sum, so the on-now column is part of the positioned
    // area; e.g. a 200dp column plus 1000dp gives widthRatio 0.1 a width of 120dp.
    val gridTotalWidth = EpgLayout.onNowColumnWidth + totalWidth
    // Floored at 1 so the inner box, dividers and now line keep one row of height when there are
    // no channels.
    val channelCount = maxOf(uiState.channels.size, 1)
    val density = LocalDensity.current
    // Set once a held left key has jumped to now, so its further repeats don't also seek back.
    var leftLongPressConsumed by remember { mutableStateOf(false) }

    BoxWithConstraints(
        modifier = modifier.background(EpgLayout.background),
    ) {
        // Visible width of the grid, used with the horizontal scroll position to find how far a
        // long tile runs past the right edge.
        val viewportWidth = maxWidth

        // Anchors on cursorTime, so the initial fallback and the up/down targets land on the
        // program at the current cursor, not on a matching program index.
        fun findTimeAnchoredProgramIndex(layouts: List<EpgProgramLayout>): Int {
            return EpgLayoutEngine.timeAnchoredProgramIndex(layouts, cursorTime)
        }

        // Find the program that should receive initial focus:
        // 1. Try to restore the previous focus (channelId + programId)
        // 2. If not found, fall back to the time-anchored program on the first channel with real programs
        var initialFocusChannelIndex = 0
        var initialFocusProgramIndex = 0
        var foundFocus = false
        val fid = uiState.focusedChannelId
        val fpid = uiState.focusedProgramId
        // Restoring needs both ids, a channel that is still present and a matching program that is
        // not a placeholder; otherwise the time-based fallback below runs.
        if (fid != null && fpid != null) {
            val ci = uiState.channels.indexOfFirst { it.id == fid }
            if (ci >= 0) {
                val layouts = uiState.programLayouts[fid].orEmpty()
                val pi = layouts.indexOfFirst { it.program.id == fpid && !it.program.isPlaceholder }
                if (pi >= 0) {
                    initialFocusChannelIndex = ci
                    initialFocusProgramIndex = pi
                    foundFocus = true
                }
            }
        }
        // If no channel has a non-placeholder program, the indices stay at 0,0, so tile 0 of row
        // 0, if it exists, still takes firstProgramFocusRequester.
        if (!foundFocus) {
            for ((idx, ch) in uiState.channels.withIndex()) {
                val layouts = uiState.programLayouts[ch.id].orEmpty()
                if (layouts.any { !it.program.isPlaceholder }) {
                    initialFocusChannelIndex = idx
                    initialFocusProgramIndex = findTimeAnchoredProgramIndex(layouts)
                    break
                }
            }
        }

        // Create FocusRequesters for each program, keyed to the channel and program counts
        // so they reset when the grid shape changes
        val rowCount = uiState.channels.size
        // Used as a remember key; list equality compares elements, so the requesters are rebuilt
        // when any row's count changes but kept when only program ids change at the same counts.
        val programCounts = uiState.channels.map { uiState.programLayouts[it.id].orEmpty().size }
        // Rebuilding on a shape change ensures each tile index has a requester; the slot of the
        // initial-focus tile is created but left unattached.
        val requesters = remember(rowCount, programCounts) {
            uiState.channels.map { ch ->
                val layouts = uiState.programLayouts[ch.id].orEmpty()
                List(layouts.size) { FocusRequester() }
            }
        }

        // One scroll container in both directions; the inner box draws a divider below each channel row.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(horizontalScrollState)
                .verticalScroll(verticalScrollState),
            contentAlignment = Alignment.TopStart,
        ) {
            // The inner box is sized to the whole grid so both scroll states have the full content
            // extent to scroll through.
            Box(
                modifier = Modifier
                    .width(gridTotalWidth)
                    .height(EpgLayout.channelRowHeight * channelCount)
                    .drawBehind {
                        // Draws a line at the bottom edge of each row: index 0 draws at one row
                        // height, and the last line at the box's bottom edge.
                        repeat(channelCount) { index ->
                            val y = EpgLayout.channelRowHeight.toPx() * (index + 1)
                            drawLine(
                                color = EpgLayout.dividerColor,
                                start = Offset(0f, y),
                                end = Offset(size.width, y),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                uiState.channels.forEachIndexed { channelIndex, channel ->
            val layouts = uiState.programLayouts[channel.id].orEmpty()
            // getOrElse and getOrNull below give a missing requester instead of an index exception
            // if the table and layouts ever differ in size.
            val channelRequesters = requesters.getOrElse(channelIndex) { emptyList() }
            // Neighbour rows are looked up here so up/down targets can be found; the first and
            // last rows get empty lists and so get no target.
            val previousLayouts = uiState.channels.getOrNull(channelIndex - 1)
                ?.let { uiState.programLayouts[it.id].orEmpty() }
                .orEmpty()
            val nextLayouts = uiState.channels.getOrNull(channelIndex + 1)
                ?.let { uiState.programLayouts[it.id].orEmpty() }
                .orEmpty()

            layouts.forEachIndexed { programIndex, layout ->
                val program = layout.program
                // Offsets come straight from the ratio; only the width is later raised to the
                // minimum, so a short program's tile can extend over the next tile in its row.
                val offset = gridTotalWidth * layout.offsetRatio
                val width = gridTotalWidth * layout.widthRatio
                // Where tiles overlap, the focused one is raised by zIndex and draws on top.
                val tileWidth = maxOf(width, EpgLayout.minTileWidth)

                val isFocused = uiState.focusedChannelIndex == channelIndex &&
                    uiState.focusedProgramIndex == programIndex
                // A null currentlyPlayingId never matches, even for programs with a null
                // catalogId.
                val isPlaying = currentlyPlayingId != null && program.catalogId == currentlyPlayingId
                val isInitialFocus = channelIndex == initialFocusChannelIndex && programIndex == initialFocusProgramIndex

                // The edge offsets are computed only for tiles lasting 240 minutes or more that
                // are focused, playing or saved; all other tiles get 0.dp on the right.
                val isLongProgram = (isFocused || isPlaying || program.isSaved) && program.durationMinutes >= 240

                // Right-side clipped portion (long programs only): extends beyond the viewport's right edge
                val rightExtension = if (isLongProgram) {
                    val offsetPx = with(density) { offset.toPx() }
                    val tileEndPx = with(density) { (offset + tileWidth).toPx() }
                    val viewportStartContentPx = horizontalScrollState.value + with(density) { viewportWidth.toPx() }
                    // Compares in content pixels against the viewport's right edge; e.g. scroll 0,
                    // a 960px viewport and a tile spanning 500..1500px give 540px, turned back
                    // into Dp.
                    if (offsetPx < viewportStartContentPx) {
                        with(density) { (tileEndPx - viewportStartContentPx).coerceAtLeast(0f).toDp() }
                    } else {
                        0.dp
                    }
                } else 0.dp

                // Left-side clipped portion: tile's begin is scrolled off-viewport
                val leftClipAmount = with(density) {
                    (horizontalScrollState.value.toFloat() - offset.toPx()).coerceIn(0f, tileWidth.toPx()).toDp()
                }

                // Focus targets for up/down navigation to the neighbouring rows
                val upReq = if (previousLayouts.isNotEmpty()) {
                    // Uses the previous row's time-anchored index, swapped for
                    // firstProgramFocusRequester when that target is the initial-focus tile,
                    // because that tile never attaches its own slot.
                    focusRequesterAt(
                        initialFocusChannelIndex,
                        initialFocusProgramIndex,
                        firstProgramFocusRequester,
                        requesters,
                        channelIndex - 1,
                        findTimeAnchoredProgramIndex(previousLayouts),
                    )
                } else null
                // Mirrors upReq for the next row; null for the last row or for a next row with no
                // layouts.
                val downReq = if (nextLayouts.isNotEmpty()) focusRequesterAt(
                    initialFocusChannelIndex,
                    initialFocusProgramIndex,
                    firstProgramFocusRequester,
                    requesters,
                    channelIndex + 1,
                    findTimeAnchoredProgramIndex(nextLayouts),
                ) else null

                // Report focus only when the tile gains it.
                val onTileFocused: (Boolean) -> Unit = { focused ->
                    if (focused) {
                        // Passes both indices and ids so the caller can store focus, which the
                        // restore step at the top reads back on the next composition.
                        onProgramFocused(channelIndex, programIndex, channel.id, program.id)
                    }
                }

                // Keys are handled in the preview phase, before ProgramTile sees them, so left and
                // right never reach the default focus search.
                Box(
                    modifier = Modifier
                        .absoluteOffset(x = offset, y = EpgLayout.channelRowHeight * channelIndex)
                        .width(tileWidth)
                        .height(EpgLayout.channelRowHeight)
                        .zIndex(if (isFocused) 1f else 0f)
                        .onPreviewKeyEvent { event ->
                            if (event.key == Key.DirectionRight) {
                                // Only KeyDown seeks; when onSeek returns null, nothing moves, yet
                                // the event is still consumed.
                                if (event.type == KeyEventType.KeyDown) {
                                    onSeek(1)?.let { time ->
                                        focusProgramAt(initialFocusChannelIndex, initialFocusProgramIndex, firstProgramFocusRequester, requesters, channelIndex, layouts, time)
                                    }
                                }
                                // Consuming the right key's KeyUp too keeps that release from
                                // moving focus on its own.
                                true
                            } else if (event.key == Key.DirectionLeft) {
                                when {
                                    // Releasing the key clears the flag, so the next press can
                                    // seek or long-press again.
                                    event.type != KeyEventType.KeyDown -> {
                                        leftLongPressConsumed = false
                                        true
                                    }
                                    else -> {
                                        // Key-repeat count starts at 0; the threshold separates
                                        // a tap from a long press.
                                        val repeat = event.nativeKeyEvent.repeatCount
                                        // A repeat count of 0 marks a fresh press, so the flag is
                                        // cleared here too in case the release was not delivered.
                                        if (repeat == 0) leftLongPressConsumed = false
                                        // After the jump, the flag stops all further repeats from
                                        // seeking until the key is released or pressed fresh.
                                        if (repeat >= LONG_PRESS_REPEAT_THRESHOLD && !leftLongPressConsumed) {
                                            leftLongPressConsumed = true
                                            focusProgramAt(initialFocusChannelIndex, initialFocusProgramIndex, firstProgramFocusRequester, requesters, channelIndex, layouts, onJumpToNow())
                                        } else if (!leftLongPressConsumed) {
                                            // A null result means the seek went no further back,
                                            // and left then moves out of the grid to the menu.
                                            val newTime = onSeek(-1)
                                            if (newTime == null) {
                                                onNavigateToMenu()
                                            } else {
                                                focusProgramAt(initialFocusChannelIndex, initialFocusProgramIndex, firstProgramFocusRequester, requesters, channelIndex, layouts, newTime)
                                            }
                                        }
                                        true
                                    }
                                }
                            } else {
                                // Other keys go on to ProgramTile, which handles up/down through
                                // focusUp/focusDown and top-row exit through onNavigateUp.
                                false
                            }
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The drawn focus also needs isGridFocused, so the stored focus position is
                    // not highlighted while focus is elsewhere.
                    ProgramTile(
                        program = program,
                        isFocused = isFocused && isGridFocused,
                        onFocusChanged = onTileFocused,
                        onClick = { onProgramClick(program) },
                        modifier = Modifier.fillMaxSize(),
                        isAuthenticated = isAuthenticated,
                        isCurrentlyWatching = isPlaying,
                        focusRequester = if (isInitialFocus) firstProgramFocusRequester else channelRequesters.getOrNull(programIndex),
                        focusUp = upReq,
                        focusDown = downReq,
                        onNavigateUp = if (channelIndex == 0) onNavigateUp else null,
                        onOpenDetails = { onProgramDetails(program) },
                        actionEndOffset = rightExtension,
                        contentStartOffset = leftClipAmount,
                    )
                }
            }
                }

                // Shown only when not loading, so an empty list during loading shows nothing.
                if (uiState.channels.isEmpty() && !uiState.isLoading) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "No programs available",
                            color = ballyGrey.copy(alpha = 0.5f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = ringsideNarrowFontFamily,
                        )
                    }
                }

                // The offset is measured from the content's start inside the scrolled box, so the
                // line moves with horizontal scrolling and spans every row.
                if (nowLineOffset != null) {
                    Box(
                        modifier = Modifier
                            .absoluteOffset(x = nowLineOffset)
                            .width(1.dp)
                            .height(EpgLayout.channelRowHeight * channelCount)
                            .background(EpgLayout.currentTimeLine),
                    )
                }
            }
        }
    }
}

/**
 * Resolves a grid position to its requester, returning the shared requester for the initial-focus
 * position and null when either index is out of range.
 */
private fun focusRequesterAt(
    initialFocusChannelIndex: Int,
    initialFocusProgramIndex: Int,
    firstProgramFocusRequester: FocusRequester,
    requesters: List<List<FocusRequester>>,
    channelIndex: Int,
    programIndex: Int,
): FocusRequester? =
    if (channelIndex == initialFocusChannelIndex && programIndex == initialFocusProgramIndex) {
        firstProgramFocusRequester
    } else {
        requesters.getOrNull(channelIndex)?.getOrNull(programIndex)
    }

/**
 * Focuses, within one row, the program EpgLayoutEngine anchors to the given time; the row is the
 * tile's own, so left and right never change channel.
 */
private fun focusProgramAt(
    initialFocusChannelIndex: Int,
    initialFocusProgramIndex: Int,
    firstProgramFocusRequester: FocusRequester,
    requesters: List<List<FocusRequester>>,
    channelIndex: Int,
    targetChannelLayouts: List<EpgProgramLayout>,
    time: Long,
) {
    // An empty row has no program to anchor to.
    if (targetChannelLayouts.isEmpty()) return
    val targetIndex = EpgLayoutEngine.timeAnchoredProgramIndex(targetChannelLayouts, time)
    // Failures from requestFocus, such as a requester not attached to a node, are swallowed so a
    // key press cannot crash the grid; focus then stays where it was.
    runCatching {
        focusRequesterAt(
            initialFocusChannelIndex,
            initialFocusProgramIndex,
            firstProgramFocusRequester,
            requesters,
            channelIndex,
            targetIndex,
        )?.requestFocus()
    }
}
