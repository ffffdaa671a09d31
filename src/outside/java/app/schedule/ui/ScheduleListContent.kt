/*
 * Builds the scrollable schedule grid. An outer box, scrolled both ways, holds a grid box sized
 * timelineWidth by rowHeight times rowCount and drawn with cached DividerDrawer lines. Inside it
 * sit one positioned cell per program of each channel, an empty-state text and an optional
 * current-time line. Before the cells are built, it picks the initial focus cell and caches a
 * per-cell grid of focus requesters; these, with the shared focusRequester, go to every cell's
 * KeyNavigationHandler and to its up and down neighbours. Cached values such as the divider
 * drawer, requester grid and click handlers are rebuilt only when their key values change.
 */
package app.schedule.ui

import ui.section.SectionUi
import kotlin.jvm.internal.Ref
import app.program.ui.ProgramUtils
import theme.AppColors
import theme.AppTypography

/**
 * Content of the schedule grid: one row per channel with its program cells,
 * row dividers, an empty-state text and the current-time indicator.
 */
class ScheduleListContent(
    val horizontalScrollState: B.Q0_2,
    val verticalScrollState: B.Q0_2,
    val timelineWidth: Float,
    val rowCount: Int,
    val state: ScheduleState,
    val currentTimeOffset: g1.f_2?,
    val currentTime: Long,
    val playingProgramKey: String?,
    val density: g1.c_2,
    val focusRequester: q0.w_2,
    val shiftTime: (Int) -> Long?,
    val isKeyRepeating: X.a0_2<Boolean>,
    val repeatTargetTime: () -> Long,
    val onReachedStart: () -> Unit,
    val focusHighlightEnabled: Boolean,
    val onFirstRowUp: () -> Unit,
    val onProgramFocusChanged: (Int, Int, Channel, Program) -> Unit,
    val onProgramClick: (Program) -> Unit,
    val enabled: Boolean,
    val onProgramLongClick: (Program) -> Unit,
) : (G.t, X.n_2, Int) -> Unit {

    override fun invoke(scope: G.t, composer: X.n_2, changed: Int) {
        var flags = changed
        // If changed has neither bit of mask 6 set, 4 or 2 is added depending on
        // composerImpl.g(scope).
        if ((flags and 6) == 0) {
            flags = flags or if ((composer as X.s_2).g(scope)) 4 else 2
        }
        // shouldRender is false only when flags masked with 0x13 equals 18. For example, changed =
        // 0 becomes 2 or 4, which masks to 2 or 4, so the grid renders.
        val shouldRender = (flags and 0x13) != 18
        val composerImpl = composer as X.s_2
        // Everything below runs only when V accepts the flags; otherwise the final else branch
        // calls Y and emits nothing.
        if (composerImpl.V(flags and 1, shouldRender)) {
            // maxWidth is read once and later serves as the viewport width when measuring how far
            // long cells reach past the right edge.
            val maxWidth = scope.b()
            val modifier = l0.k_2.a
            val fillModifier = G.d0_2.c(modifier, 1.0F)
            val horizontalScroll = horizontalScrollState
            // The horizontal state is passed with false and the vertical one with true.
            // horizontalScroll is read again per cell to compute the hidden parts of each cell.
            val scrollModifier = B.A_2.r(B.A_2.r(fillModifier, horizontalScroll, false), verticalScrollState, true)
            val topStart = l0.c_2.a
            val outerPolicy = G.n_2.d(topStart, false)
            val outerKeyHash = composerImpl.T.hashCode()
            val outerLocals = composerImpl.m()
            val outerModifier = id.n_2.l(composerImpl, scrollModifier)
            val nodeFactory = L0.g_2.b
            // The outer box is emitted with the same sequence used later for the grid box, each
            // cell and the empty-state box: h0, then l(nodeFactory) when S is set or r0 otherwise,
            // then the policy, locals, key hash and modifier setters in that order.
            composerImpl.h0()
            if (composerImpl.S) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.r0()
            }
            val setMeasurePolicy = L0.g_2.f
            X.t.F(composerImpl, setMeasurePolicy, outerPolicy)
            val setLocals = L0.g_2.e
            X.t.F(composerImpl, setLocals, outerLocals)
            val setKeyHash = L0.g_2.g
            X.t.w(composerImpl, outerKeyHash, setKeyHash)
            val applyKeyHash = L0.g_2.h
            X.t.B(composerImpl, applyKeyHash)
            val setModifier = L0.g_2.d
            X.t.F(composerImpl, setModifier, outerModifier)

            val timeline = timelineWidth
            val sizedModifier = G.d0_2.l(modifier, timeline)
            val gridRowHeight = ScheduleDimens.rowHeight
            val rows = rowCount
            val rowsFloat = rows.toFloat()
            // The grid height comes from rowCount, not from the channel count, so the height and
            // dividers follow rowCount even when fewer channels exist.
            val gridSize = G.d0_2.f(sizedModifier, gridRowHeight * rowsFloat)
            val rowsChanged = composerImpl.e(rows)
            var dividers = composerImpl.S()
            val emptySlot = X.m.a
            // The DividerDrawer is rebuilt only when rowCount differs from the cached value or
            // nothing is stored yet, and it is then stored back with o0.
            if (rowsChanged || dividers === emptySlot) {
                dividers = DividerDrawer(rows)
                composerImpl.o0(dividers)
            }
            @Suppress("UNCHECKED_CAST")
            val gridModifier = p0.g_2.d(gridSize, dividers as (u0.d_2) -> Unit)
            val innerPolicy = G.n_2.d(topStart, false)
            val innerKeyHash = composerImpl.T.hashCode()
            val innerLocals = composerImpl.m()
            val innerModifier = id.n_2.l(composerImpl, gridModifier)
            composerImpl.h0()
            if (composerImpl.S) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.r0()
            }
            X.t.F(composerImpl, setMeasurePolicy, innerPolicy)
            X.t.F(composerImpl, setLocals, innerLocals)
            O.d_2.s(innerKeyHash, composerImpl, setKeyHash, composerImpl, applyKeyHash)
            X.t.F(composerImpl, setModifier, innerModifier)

            // Row and column of the program that receives the initial focus.
            val focusedRow = Ref.IntRef()
            val focusedColumn = Ref.IntRef()
            val scheduleState = state
            // Both refs start at 0, so if no channel qualifies below, cell (0,0) counts as the
            // initial focus cell when it exists. The same pair is passed by reference to every
            // KeyNavigationHandler and ProgramUtils call.
            val pendingChannelId = scheduleState.pendingChannelId
            val now = currentTime
            val programsByChannel = scheduleState.programsByChannel
            val channels = scheduleState.channels
            run {
                // A pending selection wins only if both ids are set, the channel is in channels
                // and the program is found there and is not a placeholder. Any miss falls through
                // to the scan below.
                if (pendingChannelId != null) {
                    val pendingProgramId = scheduleState.pendingProgramId
                    if (pendingProgramId != null) {
                        val channelIndex = channels.indexOfFirst { it.id == pendingChannelId }
                        if (channelIndex >= 0) {
                            val programIndex = (programsByChannel[pendingChannelId] ?: emptyList())
                                .indexOfFirst { it.program.id == pendingProgramId && !it.program.isPlaceholder }
                            if (programIndex >= 0) {
                                focusedRow.element = channelIndex
                                focusedColumn.element = programIndex
                                return@run
                            }
                        }
                    }
                }
                // Otherwise the first channel that has a non-placeholder program.
                for ((index, channel) in channels.withIndex()) {
                    val programs = programsByChannel[channel.id]
                    if (programs != null && programs.any { !it.program.isPlaceholder }) {
                        focusedRow.element = index
                        // The column is the index ProgramUtils.indexOfProgramAt picks for the
                        // current time in that row, and the break keeps the first matching
                        // channel.
                        focusedColumn.element = ProgramUtils.indexOfProgramAt(now, programs)
                        break
                    }
                }
            }

            // One focus requester per program cell, rebuilt when the grid's shape changes.
            val channelCount = channels.size
            // Requesters are keyed only on the channel count and each channel's program count, so
            // changed ids or order with equal counts keep the cached grid.
            val programCounts = channels.map { programsByChannel[it.id]?.size ?: 0 }
            val countsChanged = composerImpl.e(channelCount) or composerImpl.g(programCounts)
            var requesterGrid = composerImpl.S()
            if (countsChanged || requesterGrid === emptySlot) {
                requesterGrid = channels.map { channel ->
                    val size = programsByChannel[channel.id]?.size ?: 0
                    // Each row gets one new requester per program, so focusRequesters[row][column]
                    // lines up with that channel's programs when the grid is built.
                    List(size) { q0.w_2() }
                }
                composerImpl.o0(requesterGrid)
            }
            @Suppress("UNCHECKED_CAST")
            val focusRequesters = requesterGrid as List<List<q0.w_2>>

            composerImpl.d0(-494776767)
            channels.forEachIndexed { rowIndex, channel ->
                val programs = programsByChannel[channel.id] ?: emptyList()
                // getOrNull guards against a cached grid shorter than the current channels.
                // Missing rows become empty lists, and their cells get no requester of their own.
                val rowRequesters = focusRequesters.getOrNull(rowIndex) ?: emptyList()
                val previousRow = rowIndex - 1
                // Neighbour rows are looked up by index. At the first or last row, or when the
                // neighbour has no programs, the list is empty and the matching up or down
                // requester is null.
                val previousPrograms = channels.getOrNull(previousRow)?.let { programsByChannel[it.id] } ?: emptyList()
                val nextRow = rowIndex + 1
                val nextPrograms = channels.getOrNull(nextRow)?.let { programsByChannel[it.id] } ?: emptyList()
                composerImpl.d0(-494758712)
                programs.forEachIndexed { columnIndex, positioned ->
                    val program = positioned.program
                    // Offset and width are fractions of timelineWidth. For example, startFraction
                    // 0.25 with a timeline of 1000 places the cell at 250, and a width below
                    // minCellWidth is raised to it.
                    val offset = positioned.startFraction * timeline
                    var cellWidth = g1.f_2(positioned.widthFraction * timeline)
                    val minWidth = g1.f_2(ScheduleDimens.minCellWidth)
                    if (cellWidth.compareTo(minWidth) < 0) {
                        cellWidth = minWidth
                    }
                    // isFocused follows the state's focused indices, while isInitialFocus follows
                    // the refs chosen above, so the two can differ.
                    val isFocused = scheduleState.focusedRowIndex == rowIndex &&
                        scheduleState.focusedColumnIndex == columnIndex
                    val playingKey = playingProgramKey
                    val isPlaying = playingKey != null && program.key() == playingKey
                    val isInitialFocus = rowIndex == focusedRow.element && columnIndex == focusedColumn.element
                    val scrollPosition = horizontalScroll.a
                    val cellDensity = density
                    val width = cellWidth.a
                    // Part of the cell beyond the right edge of the viewport, only for programs
                    // of 240 minutes or more that are focused, playing or highlighted.
                    val hiddenEnd: Float
                    // A program from 0 to 14,400,000 ms lasts 240 minutes and qualifies. One
                    // ending at 14,399,999 ms gives 239 after integer division, so its hiddenEnd
                    // stays 0.
                    if ((isFocused || isPlaying || program.isHighlighted) &&
                        ((program.endMillis - program.startMillis) / 60000).toInt() >= 240
                    ) {
                        val startPx = cellDensity.S(offset)
                        val endPx = cellDensity.S(offset + width)
                        val scrollPx = scrollPosition.h()
                        val viewportEndPx = cellDensity.S(maxWidth) + scrollPx
                        // A cell starting at or past viewportEndPx gets 0. Otherwise the excess of
                        // endPx over viewportEndPx, floored at 0, is mapped back through I; for
                        // instance, endPx 900 against viewportEndPx 800 passes 100 to I.
                        if (startPx < viewportEndPx) {
                            var overflow = endPx - viewportEndPx
                            if (overflow < 0.0F) {
                                overflow = 0.0F
                            }
                            hiddenEnd = cellDensity.I(overflow)
                        } else {
                            hiddenEnd = 0.0F
                        }
                    } else {
                        hiddenEnd = 0.0F
                    }
                    // Part of the cell scrolled out past the left edge of the viewport.
                    val cellStartPx = cellDensity.S(offset)
                    // The scroll distance past the cell start is clamped between 0 and the width
                    // after S. For example, scroll 500, cell start 300 and a mapped width of 150
                    // clamp 200 down to 150, while scroll 200 gives 0.
                    val hiddenStart = cellDensity.I(
                        (scrollPosition.h() - cellStartPx).coerceIn(0.0F, cellDensity.S(width))
                    )
                    val defaultRequester = focusRequester
                    // The up and down targets point at the adjacent row's program at the current
                    // time, resolved through ProgramUtils.focusRequesterFor with the shared refs
                    // and the default requester.
                    val upRequester = if (!previousPrograms.isEmpty()) {
                        ProgramUtils.focusRequesterFor(
                            focusedRow, focusedColumn, defaultRequester, focusRequesters, previousRow,
                            ProgramUtils.indexOfProgramAt(now, previousPrograms)
                        )
                    } else {
                        null
                    }
                    val downRequester = if (!nextPrograms.isEmpty()) {
                        ProgramUtils.focusRequesterFor(
                            focusedRow, focusedColumn, defaultRequester, focusRequesters, nextRow,
                            ProgramUtils.indexOfProgramAt(now, nextPrograms)
                        )
                    } else {
                        null
                    }
                    val rowHeight = ScheduleDimens.rowHeight
                    // Each cell is placed absolutely at x = offset and y = rowIndex times
                    // rowHeight, with the clamped width and a height of one row.
                    val positionedModifier = G.d0_2.f(
                        G.d0_2.l(G.J_2.f(modifier, offset, rowIndex * rowHeight), width),
                        rowHeight
                    )
                    // The added element gets 1.0 for the focused cell and 0.0 for all others.
                    val layeredModifier = positionedModifier.then(l0.p_2(if (isFocused) 1.0F else 0.0F))
                    // A new KeyNavigationHandler is built for every cell on every pass, holding
                    // this row's programs and the shared focus refs and requester grid.
                    val keyModifier = D0.d_2.e(
                        layeredModifier,
                        KeyNavigationHandler(
                            shiftTime, isKeyRepeating, rowIndex, programs, repeatTargetTime, onReachedStart,
                            focusedRow, focusedColumn, defaultRequester, focusRequesters
                        )
                    )
                    val cellPolicy = G.n_2.d(topStart, false)
                    val cellKeyHash = composerImpl.T.hashCode()
                    val cellLocals = composerImpl.m()
                    val cellModifier = id.n_2.l(composerImpl, keyModifier)
                    val cellNodeFactory = L0.g_2.b
                    composerImpl.h0()
                    if (composerImpl.S) {
                        composerImpl.l(cellNodeFactory)
                    } else {
                        composerImpl.r0()
                    }
                    X.t.F(composerImpl, L0.g_2.f, cellPolicy)
                    X.t.F(composerImpl, L0.g_2.e, cellLocals)
                    X.t.w(composerImpl, cellKeyHash, L0.g_2.g)
                    X.t.B(composerImpl, L0.g_2.h)
                    X.t.F(composerImpl, L0.g_2.d, cellModifier)
                    val showFocus = isFocused && focusHighlightEnabled
                    // The initial focus cell takes the shared focusRequester instead of its grid
                    // entry; every other cell takes its grid entry, or null when the grid has
                    // none.
                    val cellRequester = if (isInitialFocus) defaultRequester else rowRequesters.getOrNull(columnIndex)
                    // Only row 0 gets onFirstRowUp; all other rows pass null.
                    val onUp = if (rowIndex == 0) onFirstRowUp else null
                    val cellFill = G.d0_2.c(modifier, 1.0F)
                    val focusCallback = onProgramFocusChanged
                    // The focus handler is rebuilt when the callback, row, column, channel or
                    // program changes. The checks are joined with or rather than ||, so every one
                    // of them runs on each pass.
                    val focusKeysChanged = composerImpl.g(focusCallback) or composerImpl.e(rowIndex) or
                        composerImpl.e(columnIndex) or composerImpl.g(channel) or composerImpl.g(program)
                    var onFocus = composerImpl.S()
                    if (focusKeysChanged || onFocus === emptySlot) {
                        onFocus = G.Y_2(focusCallback, rowIndex, columnIndex, channel, program)
                        composerImpl.o0(onFocus)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val focusHandler = onFocus as (Any?) -> Unit
                    val clickCallback = onProgramClick
                    val clickKeysChanged = composerImpl.g(clickCallback) or composerImpl.g(program)
                    var onClick = composerImpl.S()
                    if (clickKeysChanged || onClick === emptySlot) {
                        // Click and long click both use ProgramActionCallback, told apart by the
                        // last argument: 0 for click and 1 for long click. Each is cached on its
                        // own callback and the program.
                        onClick = ProgramActionCallback(clickCallback, program, 0)
                        composerImpl.o0(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val clickHandler = onClick as () -> Unit
                    val longClickCallback = onProgramLongClick
                    val longClickKeysChanged = composerImpl.g(longClickCallback) or composerImpl.g(program)
                    var onLongClick = composerImpl.S()
                    if (longClickKeysChanged || onLongClick === emptySlot) {
                        onLongClick = ProgramActionCallback(longClickCallback, program, 1)
                        composerImpl.o0(onLongClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val longClickHandler = onLongClick as () -> Unit
                    // The cell receives the computed hiddenEnd and hiddenStart together with its
                    // focus flag, handlers, own requester and neighbour requesters.
                    SectionUi.programCell(
                        program, showFocus, focusHandler, clickHandler, cellFill, enabled, isPlaying, cellRequester,
                        upRequester, downRequester, onUp, longClickHandler, hiddenEnd, hiddenStart, composerImpl, 24576
                    )
                    composerImpl.q(true)
                }
                composerImpl.q(false)
            }
            composerImpl.q(false)

            // The empty-state text appears only when there are no channels and isLoading is false;
            // with no channels while loading, the grid stays empty.
            if (channels.isEmpty() && !scheduleState.isLoading) {
                composerImpl.d0(1849942037)
                val emptyModifier = G.d0_2.c(modifier, 1.0F)
                val centerPolicy = G.n_2.d(l0.c_2.e, false)
                val emptyKeyHash = composerImpl.T.hashCode()
                val emptyLocals = composerImpl.m()
                val emptyBoxModifier = id.n_2.l(composerImpl, emptyModifier)
                val emptyNodeFactory = L0.g_2.b
                composerImpl.h0()
                if (composerImpl.S) {
                    composerImpl.l(emptyNodeFactory)
                } else {
                    composerImpl.r0()
                }
                X.t.F(composerImpl, L0.g_2.f, centerPolicy)
                X.t.F(composerImpl, L0.g_2.e, emptyLocals)
                X.t.w(composerImpl, emptyKeyHash, L0.g_2.g)
                X.t.B(composerImpl, L0.g_2.h)
                X.t.F(composerImpl, L0.g_2.d, emptyBoxModifier)
                val textColor = s0.t.c(AppColors.onBackground, 0.5F)
                val fontFamily = AppTypography.fontFamily
                val fontWeight = Y0.t.g
                a4.S_2.b(
                    "No programs available", null, textColor, d4.a_2.v(14), fontWeight, fontFamily, 0L, null, 0L,
                    0, false, 0, 0, null, null, composerImpl, 1772934, 0, 130962
                )
                composerImpl.q(true)
            } else {
                composerImpl.d0(1833691496)
            }
            composerImpl.q(false)

            // Vertical line marking the current time.
            val timeOffset = currentTimeOffset
            // The current-time line is drawn only when currentTimeOffset is set. It sits at
            // timeOffset.a on the x axis, is 1 wide and spans rowHeight times rowCount, the full
            // grid height.
            if (timeOffset == null) {
                composerImpl.d0(1850527192)
            } else {
                composerImpl.d0(1850527193)
                G.n_2.a(
                    B.A_2.f(
                        G.d0_2.f(
                            G.d0_2.l(G.J_2.f(modifier, timeOffset.a, 0.0F), 1.0F),
                            ScheduleDimens.rowHeight * rowsFloat
                        ),
                        ScheduleDimens.timeIndicatorColor,
                        s0.o_2.b
                    ),
                    composerImpl,
                    0
                )
            }
            composerImpl.q(false)
            composerImpl.q(true)
            composerImpl.q(true)
        } else {
            composerImpl.Y()
        }
    }
}
