/*
 * Gathers unrelated static helpers in one companion object. The first group draws the program
 * schedule grid, a navigation menu row and a sign-in picture. Focus helpers pick which program
 * cell in a row should take focus, based on a time. Non-UI helpers approximate type bounds, build
 * a media data spec, parse status lines and create annotation proxies. The three drawing functions
 * fold per-argument checks into bit masks, either run their body or take the else path, and then
 * register a lambda that calls the same function again with bit 0 of changed set;
 * requestProgramFocus feeds the index from indexOfProgramAt into focusRequesterAt, while
 * approximateBounds computes lower and upper argument lists that replaceArguments turns back into
 * types.
 */
package app.program.ui

import B.Q0_2
import G.J_2
import G.X_2
import G.d0_2
import M0.l0_2
import V0.E_2
import X.a0_2
import X.f1_2
import X.s_2
import a4.S_2
import a4.y_2
import app.handlers.FocusHolder
import app.schedule.ui.ScheduleDimens
import app.schedule.ui.ScheduleEntry
import app.schedule.ui.ScheduleListContent
import app.schedule.ui.ScheduleUiState
import callback.k_2
import callback.p_2
import com.ralvonex.ballylive.dev.R
import de.G_2
import dimens.ScreenScale
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.ProtocolException
import java.util.Collections
import jd.N_2
import jd.V_2
import jd.Y_2
import jd.v
import k6.m0_2
import l0.n_2
import q0.w_2
import qc.Q
import s0.o_2
import theme.AppColors
import theme.AppFonts

/**
 * Subclasses supply message handling and may narrow which items they accept; every other helper
 * lives in the companion and needs no instance.
 */
abstract class ProgramUtils {

    /**
     * Accepts every item unless a subclass overrides it.
     */
    open fun accepts(item: m0_2): Boolean = true

    abstract fun onMessage(message: String)

    companion object {
        const val INITIAL_INDEX = 0

        // Takes eighteen values plus composer and two masks: changed describes the first ten
        // arguments and changed1 the last eight, in declaration order.
        @JvmStatic
        fun ProgramGrid(
            uiState: ScheduleUiState,
            isGridFocused: Boolean,
            offset: Float,
            scrollState: Q0_2?,
            timelineScrollState: Q0_2?,
            firstProgramFocusRequester: w_2,
            timeScale: g1.f_2?,
            selectedProgramId: String?,
            currentTime: Long,
            showCurrentTime: Boolean,
            onRowFocused: k_2?,
            onFocusExit: bc.a_2?,
            onProgramFocused: p_2,
            onProgramClick: k_2,
            onProgramLongClick: k_2?,
            onLoadPrevious: bc.a_2?,
            onLoadNext: bc.a_2?,
            modifier: n_2?,
            composer: X.n_2,
            changed: Int,
            changed1: Int
        ) {
            val c = composer as s_2
            c.f0(1666562072)
            // Each argument owns a three-bit slot above bit 0. The slot gets 4 when the composer
            // check on that argument returns true and 2 when it returns false, but only if the
            // caller left that slot empty in changed. One Int holds just ten such slots, so the
            // remaining eight arguments go into dirty1.
            var dirty = changed
            if ((changed and 6) == 0) {
                dirty = (if (c.i(uiState)) 4 else 2) or changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (c.h(isGridFocused)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (c.d(offset)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (c.g(scrollState)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (c.g(timelineScrollState)) 16384 else 8192)
            }
            if ((changed and 0x30000) == 0) {
                dirty = dirty or (if (c.g(firstProgramFocusRequester)) 131072 else 65536)
            }
            if ((changed and 0x180000) == 0) {
                dirty = dirty or (if (c.g(timeScale)) 1048576 else 524288)
            }
            if ((changed and 0xc00000) == 0) {
                dirty = dirty or (if (c.g(selectedProgramId)) 8388608 else 4194304)
            }
            if ((changed and 0x6000000) == 0) {
                dirty = dirty or (if (c.f(currentTime)) 67108864 else 33554432)
            }
            if ((changed and 0x30000000) == 0) {
                dirty = dirty or (if (c.h(showCurrentTime)) 536870912 else 268435456)
            }
            var dirty1 = changed1
            if ((changed1 and 6) == 0) {
                dirty1 = changed1 or (if (c.i(onRowFocused)) 4 else 2)
            }
            if ((changed1 and 0x30) == 0) {
                dirty1 = dirty1 or (if (c.i(onFocusExit)) 32 else 16)
            }
            if ((changed1 and 0x180) == 0) {
                dirty1 = dirty1 or (if (c.i(onProgramFocused)) 256 else 128)
            }
            if ((changed1 and 0xc00) == 0) {
                dirty1 = dirty1 or (if (c.i(onProgramClick)) 2048 else 1024)
            }
            if ((changed1 and 0x6000) == 0) {
                dirty1 = dirty1 or (if (c.i(onProgramLongClick)) 16384 else 8192)
            }
            if ((changed1 and 0x30000) == 0) {
                dirty1 = dirty1 or (if (c.i(onLoadPrevious)) 131072 else 65536)
            }
            if ((changed1 and 0x180000) == 0) {
                dirty1 = dirty1 or (if (c.i(onLoadNext)) 1048576 else 524288)
            }
            if ((changed1 and 0xc00000) == 0) {
                dirty1 = dirty1 or (if (c.g(modifier)) 8388608 else 4194304)
            }
            // The masks keep bit 0 and the 2-bit of each slot, and 306783378 and 4793490 are
            // exactly those 2-bits with bit 0 clear. The second argument is therefore false only
            // when every slot has its 2-bit set and bit 0 is clear, for example when changed is 0
            // and all eighteen checks returned false.
            if (c.V(dirty and 1, (dirty and 0x12492493) != 306783378 || (dirty1 and 0x492493) != 4793490)) {
                c.a0()
                val empty = X.m.a
                // Runs only on a call made by the lambda below, which sets bit 0, and only when
                // E() returns false.
                if ((changed and 1) != 0 && !c.E()) {
                    c.Y()
                }
                c.r()
                // Grid content starts after the leading column, shifted by offset; for example, a
                // leading width of 80 and an offset of -20 give 60.
                val columnOffset = ScheduleDimens.leadingWidth + offset
                // Keeps at least one row, so a schedule with no channels still gets a row count of
                // 1.
                val rowCount = Math.max(uiState.channels.size, 1)
                val density = c.k(l0_2.h) as g1.c_2
                // The focus flag is created with false only when the slot is empty. Later passes
                // find the stored value and reuse it instead of resetting it.
                var remembered = c.S()
                if (remembered == empty) {
                    remembered = X.t.z(false)
                    c.o0(remembered)
                }
                val focusState = remembered as a0_2
                // All state and callbacks go to a ScheduleListContent that is given its own key.
                // That content is passed to J_2.a together with the modifier, which has the
                // schedule background colour applied.
                J_2.a(
                    B.A_2.f(modifier, ScheduleDimens.backgroundColor, o_2.b), null,
                    f0.h_2.c(
                        1054349678,
                        ScheduleListContent(
                            scrollState, timelineScrollState, columnOffset, rowCount, uiState, timeScale,
                            currentTime, selectedProgramId, density, firstProgramFocusRequester, onRowFocused,
                            focusState, onFocusExit, onLoadPrevious, showCurrentTime, onLoadNext,
                            onProgramFocused, onProgramClick, isGridFocused, onProgramLongClick
                        ),
                        c
                    ),
                    c, 3072, 6
                )
            } else {
                c.Y()
            }
            // When c.u() returns a scope, its d field receives a lambda that calls ProgramGrid
            // again with the same arguments and with changed or 1.
            val scope = c.u()
            if (scope != null) {
                scope.d = { nextComposer: X.n_2, _: Int ->
                    ProgramGrid(
                        uiState, isGridFocused, offset, scrollState, timelineScrollState,
                        firstProgramFocusRequester, timeScale, selectedProgramId, currentTime, showCurrentTime,
                        onRowFocused, onFocusExit, onProgramFocused, onProgramClick, onProgramLongClick,
                        onLoadPrevious, onLoadNext, modifier, nextComposer, changed or 1, changed1
                    )
                }
            }
        }

        // requesters is a list of per-row lists indexed by zero-based row, then column. The stored
        // first position takes priority: when row and column equal the .a values, firstRequester
        // is returned even if the list holds its own entry there.
        @JvmStatic
        fun focusRequesterAt(
            firstRowIndex: kotlin.jvm.internal.w_2,
            firstColumnIndex: kotlin.jvm.internal.w_2,
            firstRequester: w_2,
            requesters: List<*>,
            row: Int,
            column: Int
        ): w_2? {
            if (row == firstRowIndex.a && column == firstColumnIndex.a) {
                return firstRequester
            }
            // A null row list ends the lookup with null. Otherwise the column is looked up in that
            // row, and the result, which may be null, is returned.
            val rowRequesters = Ob.p_2.z0(row, requesters) as List<*>?
            if (rowRequesters != null) {
                return Ob.p_2.z0(column, rowRequesters) as w_2?
            }
            return null
        }

        // Draws one menu row made of an optional indicator bar, an icon and, when expanded, the
        // title. The row's own focus flag drives the indicator and both colours.
        @JvmStatic
        fun NavigationMenuItem(
            title: String,
            iconRes: Int,
            isExpanded: Boolean,
            textAlpha: Float,
            showIndicator: Boolean,
            indicatorColor: Long,
            isSelected: Boolean,
            keepIconColors: Boolean,
            modifier: n_2?,
            onClick: bc.a_2,
            composer: X.n_2,
            changed: Int
        ) {
            val c = composer as s_2
            c.f0(565249153)
            // All checks are ORed in a single expression, whatever changed holds. They use the
            // same three-bit slots as ProgramGrid: title in slot 0, iconRes in slot 1 (32 or 16),
            // and so on up to onClick in slot 9.
            val dirty = (changed or (if (c.g(title)) 4 else 2) or (if (c.e(iconRes)) 32 else 16)
                    or (if (c.h(isExpanded)) 256 else 128) or (if (c.d(textAlpha)) 2048 else 1024)
                    or (if (c.h(showIndicator)) 16384 else 8192) or (if (c.h(isSelected)) 1048576 else 524288)
                    or (if (c.h(keepIconColors)) 8388608 else 4194304)
                    or (if (c.g(modifier)) 67108864 else 33554432)
                    or (if (c.i(onClick)) 536870912 else 268435456))
            // The body is skipped only when bit 0 is clear and every slot has its 2-bit set, the
            // same rule as in ProgramGrid.
            if (c.V(dirty and 1, (dirty and 0x12492493) != 306783378)) {
                var remembered = c.S()
                val empty = X.m.a
                if (remembered == empty) {
                    remembered = X.t.z(false)
                    c.o0(remembered)
                }
                // This flag is handed to FocusHolder below and read three times: for the
                // indicator, for the icon tint and for the text colour.
                val isFocusedState = remembered as a0_2
                // Every size goes through ScreenScale with the composer. The values are 24 for the
                // icon, 5 for the indicator bar, 18 for the gap after it, 36 for the row height
                // and 12 between icon and title.
                val iconSize = ScreenScale.scaled(24.0f, c)
                val indicatorWidth = ScreenScale.scaled(5.0f, c)
                val itemHeight = ScreenScale.scaled(36.0f, c)
                val indicatorSpacing = ScreenScale.scaled(18.0f, c)
                val textSpacing = ScreenScale.scaled(12.0f, c)
                ScreenScale.scaled(292.0f, c)
                val heightModifier = d0_2.f(modifier, itemHeight)
                // The listener is created once around the same focus state and then reused, so the
                // focus modifier keeps a single instance.
                var focusListener = c.S()
                if (focusListener == empty) {
                    focusListener = FocusHolder(isFocusedState, 27)
                    c.o0(focusListener)
                }
                val focusModifier = q0.d_2.t(heightModifier, focusListener as k_2)
                val isFocused: f1_2 = isFocusedState
                // Click handling wraps the modifier that already carries the height and the focus
                // listener.
                val clickModifier = Ce.g_2.Q(B.A_2.n(focusModifier, false, null, 3), onClick)

                // Outer box holding the item row
                val boxPolicy = G.n_2.d(l0.c_2.d, false)
                val boxHash = c.T.hashCode()
                val boxLocals = c.m()
                val boxModifier = id.n_2.l(c, clickModifier)
                val constructor = L0.g_2.b
                c.h0()
                if (c.S) {
                    c.l(constructor)
                } else {
                    c.r0()
                }
                val setMeasurePolicy = L0.g_2.f
                X.t.F(c, setMeasurePolicy, boxPolicy)
                val setLocals = L0.g_2.e
                X.t.F(c, setLocals, boxLocals)
                val setCompositeHash = L0.g_2.g
                X.t.w(c, boxHash, setCompositeHash)
                val setModifierHandler = L0.g_2.h
                X.t.B(c, setModifierHandler)
                val setModifier = L0.g_2.d
                X.t.F(c, setModifier, boxModifier)

                // Row with indicator, icon and title
                val centerVertically = l0.c_2.k
                val horizontalArrangement = G.i_2.a
                val baseModifier = l0.k_2.a
                val rowPolicy = X_2.a(horizontalArrangement, centerVertically, c, 54)
                val rowHash = c.T.hashCode()
                val rowLocals = c.m()
                val rowModifier = id.n_2.l(c, baseModifier)
                c.h0()
                if (c.S) {
                    c.l(constructor)
                } else {
                    c.r0()
                }
                X.t.F(c, setMeasurePolicy, rowPolicy)
                X.t.F(c, setLocals, rowLocals)
                O.d_2.s(rowHash, c, setCompositeHash, c, setModifierHandler)
                X.t.F(c, setModifier, rowModifier)
                // The indicator bar appears only when the menu is expanded and showIndicator is
                // set. It is built from indicatorColor with 1.0 while focused and 0.0 otherwise,
                // and an 18-unit spacer follows it.
                if (isExpanded && showIndicator) {
                    c.d0(1654366686)
                    G.n_2.a(
                        B.A_2.f(
                            d0_2.f(d0_2.l(baseModifier, indicatorWidth), itemHeight),
                            s0.t.c(indicatorColor, if (isFocused.value as Boolean) 1.0f else 0.0f), o_2.b
                        ),
                        c, 0
                    )
                    J_2.e(c, d0_2.l(baseModifier, indicatorSpacing))
                } else {
                    // The empty branch still calls d0, and the single c.q(false) after the if
                    // closes whichever branch ran.
                    c.d0(1652081335)
                }
                c.q(false)
                // With keepIconColors the icon goes to B.A_2.b with no tint argument. Otherwise
                // y_2.a gets s0.t.d as the tint when the row is focused or selected, and
                // AppColors.inactiveContent when it is neither.
                if (keepIconColors) {
                    c.d0(1654702075)
                    // (dirty shr 3) and 0xe moves iconRes's slot (bits 4-6) down to slot 0 for the
                    // painter call. (dirty shl 3) and 0x70 moves title's slot (bits 1-3) up to
                    // slot 1, because title is the second argument there; for example, a title
                    // slot of 4 becomes 32.
                    B.A_2.b(
                        Ob.o_2.d0(iconRes, c, (dirty shr 3) and 0xe), title, d0_2.j(baseModifier, iconSize),
                        null, null, 0.0f, null, c, 8 or ((dirty shl 3) and 0x70), 120
                    )
                    c.q(false)
                } else {
                    c.d0(1654932529)
                    val icon = Ob.o_2.d0(iconRes, c, (dirty shr 3) and 0xe)
                    val tint = if (isFocused.value as Boolean) s0.t.d else if (isSelected) s0.t.d else AppColors.inactiveContent
                    y_2.a(icon, title, d0_2.j(baseModifier, iconSize), tint, c, 8 or ((dirty shl 3) and 0x70))
                    c.q(false)
                }
                // The title and its 12-unit spacer appear only when expanded. The text colour
                // follows the same focused-or-selected rule as the icon tint, and textAlpha is
                // applied through the text's modifier.
                if (isExpanded) {
                    c.d0(1655387516)
                    J_2.e(c, d0_2.l(baseModifier, textSpacing))
                    val textColor = if (isFocused.value as Boolean) s0.t.d else if (isSelected) s0.t.d else AppColors.inactiveContent
                    val fontFamily = AppFonts.primary
                    val fontWeight = Y0.t.h
                    val fontSize = d4.a_2.v(15)
                    S_2.b(
                        title, p0.g_2.a(baseModifier, textAlpha), textColor, fontSize, fontWeight, fontFamily,
                        0L, null, 0L, 2, false, 1, 0, null, null, c,
                        (dirty and 0xe) or 0x1b0c00, 3120, 120720
                    )
                } else {
                    c.d0(1652081335)
                }
                c.q(false)
                // These two calls pair with the two h0 calls above, closing the row first and then
                // the outer box.
                c.q(true)
                c.q(true)
            } else {
                c.Y()
            }
            // Registers the same kind of repeat call as ProgramGrid, with changed or 1.
            val scope = c.u()
            if (scope != null) {
                scope.d = { nextComposer: X.n_2, _: Int ->
                    NavigationMenuItem(
                        title, iconRes, isExpanded, textAlpha, showIndicator, indicatorColor, isSelected,
                        keepIconColors, modifier, onClick, nextComposer, changed or 1
                    )
                }
            }
        }

        @JvmStatic
        fun SignInIllustration(modifier: n_2?, composer: X.n_2, changed: Int) {
            val c = composer as s_2
            c.f0(1025123120)
            // Only modifier is tracked, in slot 0. (dirty and 3) equals 2 only when that slot's
            // 2-bit is set and bit 0 is clear, which is the one case where the body is skipped.
            val dirty = (if (c.g(modifier)) 4 else 2) or changed
            if (c.V(dirty and 1, (dirty and 3) != 2)) {
                val boxModifier = d0_2.b(modifier, 1.0f)
                val boxPolicy = G.n_2.d(l0.c_2.a, false)
                val boxHash = c.T.hashCode()
                val boxLocals = c.m()
                val materialized = id.n_2.l(c, boxModifier)
                val constructor = L0.g_2.b
                c.h0()
                if (c.S) {
                    c.l(constructor)
                } else {
                    c.r0()
                }
                X.t.F(c, L0.g_2.f, boxPolicy)
                X.t.F(c, L0.g_2.e, boxLocals)
                X.t.w(c, boxHash, L0.g_2.g)
                X.t.B(c, L0.g_2.h)
                X.t.F(c, L0.g_2.d, materialized)
                // The sign-in drawable is loaded from resources and passed to B.A_2.b with null as
                // its second argument and J0.h_2.a as the scale.
                val painter = Ob.o_2.d0(R.drawable.signin_illustration, c, 0)
                val contentScale = J0.h_2.a
                B.A_2.b(painter, null, d0_2.c(l0.k_2.a, 1.0f), null, contentScale, 0.0f, null, c, 25016, 104)
                c.q(true)
            } else {
                c.Y()
            }
            val scope = c.u()
            if (scope != null) {
                scope.d = { nextComposer: X.n_2, _: Int ->
                    SignInIllustration(modifier, nextComposer, changed or 1)
                }
            }
        }

        @JvmStatic
        fun requestProgramFocus(
            firstRowIndex: kotlin.jvm.internal.w_2,
            firstColumnIndex: kotlin.jvm.internal.w_2,
            firstRequester: w_2,
            requesters: List<*>,
            row: Int,
            entries: List<ScheduleEntry>,
            time: Long
        ) {
            // An empty entry list does nothing. Otherwise the column is the index that
            // indexOfProgramAt picks for time.
            if (!entries.isEmpty()) {
                val requester = focusRequesterAt(
                    firstRowIndex, firstColumnIndex, firstRequester, requesters, row,
                    indexOfProgramAt(time, entries)
                )
                // A missing requester is ignored. Any Throwable from w_2.a is handed to Ob.o_2.B
                // and not rethrown.
                if (requester != null) {
                    try {
                        w_2.a(requester)
                        return
                    } catch (e: Throwable) {
                        Ob.o_2.B(e)
                        return
                    }
                }
            }
        }

        @JvmStatic
        fun forYouStatusText(added: Boolean): V0.g_2 {
            // Produces "Added to " or "Removed from " followed by the quoted list name. For
            // example, added = true gives Added to "For You", with only the quoted part styled.
            val builder = V0.d_2()
            builder.b(if (added) "Added to " else "Removed from ")
            // The list name is rendered with its own span style
            val styleIndex = builder.d(
                E_2(0L, 0L, Y0.t.i, null, null, null, null, 0L, null, null, null, 0L, null, null, 65531)
            )
            // c(styleIndex) runs even if the append throws, so every d call is paired with a c
            // call.
            try {
                builder.b("\"For You\"")
            } finally {
                builder.c(styleIndex)
            }
            return builder.e()
        }

        // Returns a pair (a, b) used as lower and upper bound, trying three cases in order. When
        // jd.c_2.k(type) holds, the parts taken by l and D are each approximated and then
        // recombined. A type whose constructor is a Wc.b_2 is widened from its captured
        // projection. A type whose argument count matches its constructor's parameter count is
        // approximated argument by argument. Any other type is its own bound, (type, type).
        @JvmStatic
        fun approximateBounds(type: v): od.a_2 {
            if (jd.c_2.k(type)) {
                val lowerBounds = approximateBounds(jd.c_2.l(type))
                val upperBounds = approximateBounds(jd.c_2.D(type))
                // The lower result joins the l part of the first pair's lower with the D part of
                // the second pair's lower. The upper result does the same with both uppers, and
                // each result is passed to h together with the original type.
                val lower = jd.c_2.h(
                    jd.c_2.e(jd.c_2.l(lowerBounds.a as v), jd.c_2.D(upperBounds.a as v)), type
                )
                val upper = jd.c_2.h(
                    jd.c_2.e(jd.c_2.l(lowerBounds.b as v), jd.c_2.D(upperBounds.b as v)), type
                )
                return od.a_2(lower, upper)
            }
            val constructor = type.s0()
            if (type.s0() is Wc.b_2) {
                val projection = (constructor as Wc.b_2).a()
                val projectionType = projection.b()
                val projected = V_2.h(projectionType, type.t0())
                // Ordinal 1 gives (projected, highest) and ordinal 2 gives (lowest, projected).
                // Any other ordinal throws AssertionError.
                val ordinal = projection.a().ordinal
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw AssertionError("Only nontrivial projections should have been captured, not: $projection")
                    }
                    val lowest = V_2.h(h5.v.j(type).o(), type.t0())
                    return od.a_2(lowest, projected)
                }
                val highest = h5.v.j(type).p()
                return od.a_2(projected, highest)
            }
            // Requires a non-empty argument list as long as the constructor's parameter list. For
            // example, two arguments and two parameters are handled pairwise, while any mismatch
            // falls through to (type, type).
            if (!type.h0().isEmpty() && type.h0().size == constructor.parameters.size) {
                val lowerArguments = ArrayList<od.d_2>()
                val upperArguments = ArrayList<od.d_2>()
                val arguments = type.h0()
                val parameters = constructor.parameters
                // Each pair holds the projection in a and the parameter in b. A null parameter
                // fails at !!, and a null variance or projection throws NullPointerException after
                // jd.S_2.a is called with 35 or 36.
                for (pair in Ob.p_2.n1(arguments, parameters) as ArrayList<Nb.l_2>) {
                    val projection = pair.a as N_2?
                    val parameter = pair.b as Q?
                    parameter!!
                    val parameterVariance = parameter.E()
                    if (parameterVariance == null) {
                        jd.S_2.a(35)
                        throw NullPointerException()
                    }
                    if (projection == null) {
                        jd.S_2.a(36)
                        throw NullPointerException()
                    }
                    jd.S_2.b
                    // When projection.c() holds, OUT_VARIANCE is used without calling jd.S_2.b.
                    // Ordinal 0 keeps the projection type as both in and out, 1 pairs it with the
                    // parameter's highest type, and 2 pairs the parameter's lowest type with it;
                    // any other ordinal throws Ca.b_2.
                    val variance = (if (projection.c()) Y_2.OUT_VARIANCE else jd.S_2.b(parameterVariance, projection.a())).ordinal
                    val argument: od.d_2
                    if (variance != 0) {
                        if (variance != 1) {
                            if (variance != 2) {
                                throw Ca.b_2(0)
                            }
                            val lowest = Zc.e_2.e(parameter).o()
                            argument = od.d_2(parameter, lowest, projection.b())
                        } else {
                            val projectionType = projection.b()
                            val highest = Zc.e_2.e(parameter).p()
                            argument = od.d_2(parameter, projectionType, highest)
                        }
                    } else {
                        argument = od.d_2(parameter, projection.b(), projection.b())
                    }
                    // Arguments with c() true go into both lists unchanged and are not
                    // approximated further.
                    if (projection.c()) {
                        lowerArguments.add(argument)
                        upperArguments.add(argument)
                        continue
                    }
                    // Both sides are approximated recursively and then crossed. The lower argument
                    // takes the upper bound of its in side and the lower bound of its out side,
                    // and the upper argument takes the reverse, so the lower list holds the
                    // narrower range.
                    val inBounds = approximateBounds(argument.b)
                    val inLower = inBounds.a as v
                    val inUpper = inBounds.b as v
                    val outBounds = approximateBounds(argument.c)
                    val outLower = outBounds.a as v
                    val outUpper = outBounds.b as v
                    val argumentParameter = argument.a
                    val lowerArgument = od.d_2(argumentParameter, inUpper, outLower)
                    val upperArgument = od.d_2(argumentParameter, inLower, outUpper)
                    lowerArguments.add(lowerArgument)
                    upperArguments.add(upperArgument)
                }
                // The lower bound collapses when any argument's bounds are inconsistent
                var hasInvalidArgument = false
                for (argument in lowerArguments) {
                    val checker = kd.d_2.a
                    if (!checker.b(argument.b, argument.c)) {
                        hasInvalidArgument = true
                        break
                    }
                }
                // The upper bound is always rebuilt from upperArguments; only the lower bound can
                // fall back to h5.v.j(type).o().
                val lower = if (hasInvalidArgument) h5.v.j(type).o() else replaceArguments(type, lowerArguments)
                val upper = replaceArguments(type, upperArguments)
                return od.a_2(lower, upper)
            }
            return od.a_2(type, type)
        }

        @JvmStatic
        fun buildDataSpec(representation: A2.m, baseUrl: String?, rangedUri: A2.j_2, flags: Int): t2.l_2 {
            val headers = L9.o0_2.g
            Collections.EMPTY_MAP
            // The request URI resolves rangedUri.c against baseUrl. The cache key prefers
            // representation.b(); otherwise it resolves rangedUri.c against element 0 of
            // representation.b, so that element must exist whenever no key is set.
            val uri = q2.c_2.o(baseUrl, rangedUri.c)
            val cacheKey = representation.b()
            val key = cacheKey ?: q2.c_2.o((representation.b[0] as A2.b_2).a, rangedUri.c).toString()
            q2.e_2.i(uri, "The uri must be set.")
            // The spec carries the headers from L9.o0_2.g, the position rangedUri.a, the length
            // rangedUri.b and the caller's flags unchanged.
            val length = rangedUri.b
            val position = rangedUri.a
            return t2.l_2(uri, 0L, 1, null, headers, position, length, key, flags, null)
        }

        @JvmStatic
        fun closeQuietly(dataSource: t2.h_2?) {
            if (dataSource != null) {
                try {
                    dataSource.close()
                } catch (e: IOException) {
                    // Failures while closing are ignored
                }
            }
        }

        @JvmStatic
        fun createAnnotationInstance(methods: List<*>, map: Map<*, *>?, annotationClass: Class<*>): Any {
            val mapValue = d4.a_2.B(Dc.u_2(map, 24))
            val classValue = d4.a_2.B(Ec.b_2(13, annotationClass, map))
            val proxy = Proxy.newProxyInstance(
                annotationClass.classLoader, arrayOf(annotationClass),
                lc.d_2(annotationClass, map, classValue, mapValue, methods)
            )
            return proxy
        }

        @JvmStatic
        fun indexOfProgramAt(time: Long, entries: List<ScheduleEntry>): Int {
            // Prefer the program airing at the given time
            var index = 0
            for (entry in entries) {
                val next = index + 1
                val slot = entry.slot
                // Containment is half-open, start <= time < end, and placeholder slots never match
                // in any of the three passes. For example, slots [100-200, 200-300] at time 200
                // return index 1.
                if (!slot.isPlaceholder && time < slot.endTime && slot.startTime <= time) {
                    return index
                }
                index = next
            }
            // Otherwise the program that ended most recently
            var position = 0
            var latestIndex = -1
            var latestEnd = Long.MIN_VALUE
            for (entry in entries) {
                val slot = entry.slot
                if (!slot.isPlaceholder) {
                    val end = slot.endTime
                    // A program that ends exactly at time counts as ended, and among equal ends
                    // the earlier entry stays because the comparison is strict. For example,
                    // [placeholder, 100-200, 200-300] at time 350 gives 2, while at time 50 no
                    // program has ended yet.
                    if (end <= time && end > latestEnd) {
                        latestIndex = position
                        latestEnd = end
                    }
                }
                position++
            }
            if (latestIndex >= 0) {
                return latestIndex
            }
            // Otherwise the first real program
            var firstIndex = -1
            var current = 0
            for (entry in entries) {
                if (!entry.slot.isPlaceholder) {
                    firstIndex = current
                    break
                }
                current++
            }
            // An empty list, or one holding only placeholders, also returns 0. For example,
            // [placeholder, 100-200] at time 50 gives 1.
            if (firstIndex < 0) {
                return 0
            }
            return firstIndex
        }

        // Accepts three prefixes. HTTP/1.0 and HTTP/1.1 put the code at index 9, ICY puts it at 4
        // and maps to HTTP_1_0, and SOURCETABLE puts it at 12 and maps to HTTP_1_1. Any other
        // prefix, an HTTP minor version other than 0 or 1, a missing space after the version, or a
        // line too short for the code throws ProtocolException.
        @JvmStatic
        @Throws(ProtocolException::class)
        fun parseStatusLine(statusLine: String): C0.a_2 {
            val codeStart: Int
            val protocol: G_2
            if (vd.t.D(statusLine, "HTTP/1.", false)) {
                val length = statusLine.length
                codeStart = 9
                if (length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // The minor version is the character after "HTTP/1." minus '0' (48). For example,
                // "HTTP/1.1 200 OK" gives 1, and "HTTP/1.2 200" throws.
                val minorVersion = statusLine[7].code - 48
                if (minorVersion != 0) {
                    if (minorVersion != 1) {
                        throw ProtocolException("Unexpected status line: $statusLine")
                    }
                    protocol = G_2.HTTP_1_1
                } else {
                    protocol = G_2.HTTP_1_0
                }
            } else if (vd.t.D(statusLine, "ICY ", false)) {
                protocol = G_2.HTTP_1_0
                codeStart = 4
            } else {
                if (!vd.t.D(statusLine, "SOURCETABLE ", false)) {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                protocol = G_2.HTTP_1_1
                codeStart = 12
            }
            val length = statusLine.length
            // The code is exactly three characters, and the line is rejected when vd.t.F returns
            // null for them.
            val codeEnd = codeStart + 3
            if (length < codeEnd) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            val codeText = statusLine.substring(codeStart, codeEnd)
            val code: Int = vd.t.F(codeText) ?: throw ProtocolException("Unexpected status line: $statusLine")
            val message: String
            // Text after the code must follow one space, and the message starts after that space.
            // So "HTTP/1.1 200 OK" gives the message OK (from index 13), "ICY 200" gives an empty
            // message, and "ICY 200X" throws.
            if (statusLine.length > codeEnd) {
                if (statusLine[codeEnd] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                message = statusLine.substring(codeStart + 4)
            } else {
                message = ""
            }
            return C0.a_2(code, 10, protocol, message)
        }

        @JvmStatic
        fun replaceArguments(type: v, arguments: ArrayList<od.d_2>): v {
            type.h0().size
            arguments.size
            val projections = ArrayList<jd.E_2>(Ob.q_2.e0(arguments, 10))
            for (argument in arguments) {
                val checker = kd.d_2.a
                val inType = argument.b
                val outType = argument.c
                checker.b(inType, outType)
                var projection: jd.E_2? = null
                // For other parameters with unequal types: if nc.i_2.F(inType) holds, an out
                // projection on outType is used. Otherwise, when nc.i_2.y(outType) and
                // outType.t0() both hold, an in projection on inType is used; if not, an out
                // projection on outType. A variance equal to the parameter's own becomes
                // INVARIANT, for example an out projection on an OUT_VARIANCE parameter.
                if (inType != outType) {
                    val parameter = argument.a
                    val parameterVariance = parameter.E()
                    val inVariance = Y_2.IN_VARIANCE
                    if (parameterVariance != inVariance) {
                        if (nc.i_2.F(inType) && parameter.E() != inVariance) {
                            val outVariance = Y_2.OUT_VARIANCE
                            projection = jd.E_2(outType, if (outVariance == parameter.E()) Y_2.INVARIANT else outVariance)
                        } else {
                            if (outType == null) {
                                nc.i_2.a(140)
                                throw NullPointerException()
                            }
                            projection = if (nc.i_2.y(outType) && outType.t0()) {
                                jd.E_2(inType, if (inVariance == parameter.E()) Y_2.INVARIANT else inVariance)
                            } else {
                                val outVariance = Y_2.OUT_VARIANCE
                                jd.E_2(outType, if (outVariance == parameter.E()) Y_2.INVARIANT else outVariance)
                            }
                        }
                    }
                }
                projections.add(projection ?: jd.E_2(inType))
            }
            return jd.c_2.p(type, projections, null, 6)
        }
    }
}
