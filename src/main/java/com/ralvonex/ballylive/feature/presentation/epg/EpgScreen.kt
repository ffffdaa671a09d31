/*
 * Lays out the guide around shared state. The time axis and the grid share one horizontal scroll
 * state, and the channel rail and the grid share one vertical scroll state, so the three parts
 * move in step. This composable owns the minute clock (now) and the hour cursor. The grid moves
 * the cursor through onSeek, which returns the new time or null at the window's edge. Both the
 * cursor scroll and the now line turn a fraction of the window's duration into a share of the
 * grid's full width.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.ballyGrey
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The programme guide: the date cell and time axis on top, the channel rail on the left and the
 * programme grid, all scrolling together. Left and right move a time cursor an hour at a time
 * (left at the window start hands focus to the menu; a long left jumps to now). When the clock
 * passes the window's first hour the window advances.
 */
@Composable
fun EpgScreen(
    uiState: EpgUiState,
    isAuthenticated: Boolean,
    onProgramFocused: (channelIndex: Int, programIndex: Int, channelId: String, programId: String) -> Unit,
    onProgramClicked: (EpgProgram) -> Unit,
    onNavigateToDetails: (EpgProgram) -> Unit,
    onNavigateToMenu: () -> Unit,
    onNavigateUp: () -> Unit,
    onAdvanceToNextHour: () -> Unit,
    currentlyPlayingId: String?,
    focusRequestKey: Int,
    firstProgramFocusRequester: FocusRequester?,
) {
    // A requester passed in lets the caller focus the grid from outside. Without one, a local
    // requester is remembered.
    val firstRequester = firstProgramFocusRequester ?: remember { FocusRequester() }
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Before time slots arrive, the width comes from windowHours: 4 hours gives 4 slot widths, so
    // the grid never has zero width.
    val slotCount = if (uiState.timeSlots.isEmpty()) uiState.windowHours else uiState.timeSlots.size
    val totalWidth = EpgLayout.timeSlotWidth * slotCount
    // The on-now column sits before the slots, so the full scrollable width includes it.
    val gridTotalWidth = EpgLayout.onNowColumnWidth + totalWidth
    // Clamped to at least 1 ms, so the fractions below never divide by zero when the window's
    // start equals its end.
    val windowDuration = (uiState.windowEndTime - uiState.windowStartTime).coerceAtLeast(1L)
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The cursor restarts at the window start whenever the window moves.
    var cursorTime by remember(uiState.windowStartTime) { mutableLongStateOf(uiState.windowStartTime) }

    // Turns the cursor's offset into pixels. With a 3-hour window and the cursor one hour in, the
    // fraction is 1/3 and the scroll target is a third of gridTotalWidth in px. It reads
    // cursorTime when called, so callers set the cursor first.
    fun scrollToCursor() {
        val fraction = (cursorTime - uiState.windowStartTime).toFloat() / windowDuration
        val px = with(density) { (gridTotalWidth * fraction).toPx() }.toInt()
        scope.launch { horizontalScrollState.animateScrollTo(px) }
    }

    // The clock ticks once a minute; past the first hour of the window, the window advances.
    LaunchedEffect(uiState.windowStartTime) {
        // The loop stops after one advance. The effect is keyed on windowStartTime, so the moved
        // window starts a new loop.
        while (true) {
            now = System.currentTimeMillis()
            // Checked before the first delay, so a guide opened already past its first hour
            // advances at once.
            if (now >= uiState.windowStartTime + EpgLayout.HourMillis) {
                onAdvanceToNextHour()
                break
            }
            // now changes at most once a minute, so the now line and the time header move in
            // one-minute steps.
            delay(60_000L)
        }
    }

    // Focus goes to the grid on each new request once channels are there.
    LaunchedEffect(focusRequestKey, uiState.channels.isNotEmpty()) {
        // A key of 0 means no request yet, and each new key asks again. Keying on
        // channels.isNotEmpty() retries a request made before channels loaded.
        if (focusRequestKey > 0 && uiState.channels.isNotEmpty()) {
            runCatching { firstRequester.requestFocus() }
        }
    }

    // For example, 30 minutes into a 3-hour window gives 1/6, and the line sits at a sixth of
    // gridTotalWidth. Outside the window the fraction leaves 0..1, and no line is drawn.
    val nowFraction = (now - uiState.windowStartTime).toFloat() / windowDuration
    val nowLineOffset = if (nowFraction in 0f..1f) gridTotalWidth * nowFraction else null
    // Finds the playing item's channel by scanning every programme list for its catalogId; the
    // first match wins. The result is null when nothing plays or nothing matches.
    val watchingChannelId = currentlyPlayingId?.let { id ->
        uiState.programs.values.asSequence().flatten().firstOrNull { it.catalogId == id }?.channelId
    }

    // The guide starts below the shell's continue-watching header, which Up from the first row
    // reaches.
    Box(modifier = Modifier.fillMaxSize().padding(top = 300f.fhdPxToDp())) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The date cell takes the rail's width, so the time axis starts where the grid begins
            // beside the rail.
            Row(modifier = Modifier.fillMaxWidth().height(EpgLayout.timeHeaderHeight)) {
                DateHeaderCell(
                    windowStartTime = uiState.windowStartTime,
                    modifier = Modifier.width(EpgLayout.channelRailWidth),
                )
                TimeAxisHeader(
                    timeSlots = uiState.timeSlots,
                    slotWidth = EpgLayout.timeSlotWidth,
                    horizontalScrollState = horizontalScrollState,
                    currentTimeMillis = now,
                    modifier = Modifier.weight(1f),
                )
            }
            // The rail and the grid share verticalScrollState, so channel rows stay level with
            // their programme rows.
            Row(modifier = Modifier.fillMaxSize()) {
                ChannelRail(
                    channels = uiState.channels,
                    focusedChannelIndex = uiState.focusedChannelIndex,
                    verticalScrollState = verticalScrollState,
                    watchingChannelId = watchingChannelId,
                    modifier = Modifier.width(EpgLayout.channelRailWidth),
                )
                // onJumpToNow resets the cursor to the window start and returns the wall-clock
                // time. The clock loop moves the window once now passes its first hour, so that
                // start is at most about an hour behind now.
                EpgGridZone(
                    uiState = uiState,
                    isAuthenticated = isAuthenticated,
                    totalWidth = totalWidth,
                    horizontalScrollState = horizontalScrollState,
                    verticalScrollState = verticalScrollState,
                    firstProgramFocusRequester = firstRequester,
                    nowLineOffset = nowLineOffset,
                    currentlyPlayingId = currentlyPlayingId,
                    cursorTime = cursorTime,
                    onSeek = { direction ->
                        val next = cursorTime + direction * EpgLayout.HourMillis
                        if (next < uiState.windowStartTime || next >= uiState.windowEndTime) {
                            // The step would leave the window, either before its start or at or
                            // past its end. The cursor stays where it is and the grid gets null.
                            null
                        } else {
                            // Set before scrollToCursor, which reads cursorTime. The new time is
                            // then returned to the grid.
                            cursorTime = next
                            scrollToCursor()
                            next
                        }
                    },
                    onJumpToNow = {
                        cursorTime = uiState.windowStartTime
                        scrollToCursor()
                        System.currentTimeMillis()
                    },
                    onProgramFocused = onProgramFocused,
                    onProgramClick = onProgramClicked,
                    onProgramDetails = onNavigateToDetails,
                    onNavigateToMenu = onNavigateToMenu,
                    onNavigateUp = onNavigateUp,
                    modifier = Modifier.weight(1f).fillMaxSize(),
                )
            }
        }

        // Drawn over the grid, so earlier content stays visible while loading.
        if (uiState.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(40.dp).align(Alignment.Center),
                color = ballyRed,
            )
        }

        // The error appears at the bottom left over the guide, without hiding the grid.
        uiState.error?.let { error ->
            Text(
                text = error,
                color = ballyGrey,
                fontSize = 16.sp,
                fontFamily = ringsideNarrowFontFamily,
                modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
            )
        }
    }
}
