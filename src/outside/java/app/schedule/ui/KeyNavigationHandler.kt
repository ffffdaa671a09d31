/*
 * Handles key events for one cell of a schedule row. One key asks shiftTime(1) for a target time.
 * The other key covers both single presses and held repeats. Each time found is passed, with the
 * row's programs and the shared focus refs, to ProgramUtils.requestProgramFocus. isKeyRepeating
 * holds state across events: it is set when a repeat jump fires and cleared by a non-press event
 * or a press with repeatCount 0. The handler returns false only for keys that match neither check.
 */
package app.schedule.ui

import kotlin.jvm.internal.Ref
import app.program.ui.ProgramUtils

/** Moves focus along a channel row when the horizontal direction keys are pressed. */
class KeyNavigationHandler(
    val shiftTime: (Int) -> Long?,
    val isKeyRepeating: X.a0_2<Boolean>,
    val rowIndex: Int,
    val programs: List<PositionedProgram>,
    val repeatTargetTime: () -> Long,
    val onReachedStart: () -> Unit,
    val focusedRow: Ref.IntRef,
    val focusedColumn: Ref.IntRef,
    val focusRequester: q0.w_2,
    val focusRequesters: List<List<q0.w_2>>,
) : (D0.b_2) -> Boolean {

    override fun invoke(event: D0.b_2): Boolean {
        val nativeEvent = event.a
        val isForwardKey = D0.a_2.a(D0.d_2.a(nativeEvent.keyCode), D0.a_2.g)
        var handled = true
        // A null from shiftTime(1) leaves focus where it is but still reports the event as
        // handled, and events of this key other than type 2 are consumed as well.
        if (isForwardKey) {
            // Event type 2 is a key press.
            if (D0.d_2.c(nativeEvent) == 2) {
                val time = shiftTime(1)
                if (time != null) {
                    ProgramUtils.requestProgramFocus(
                        focusedRow, focusedColumn, focusRequester, focusRequesters, rowIndex, programs, time
                    )
                }
            }
        } else if (D0.a_2.a(D0.d_2.a(nativeEvent.keyCode), D0.a_2.f)) {
            val type = D0.d_2.c(nativeEvent)
            // Any event of this key other than type 2 clears the repeat flag, so the next press
            // steps by one again.
            if (type != 2) {
                isKeyRepeating.value = false
                return true
            }
            val repeatCount = nativeEvent.repeatCount
            if (repeatCount == 0) {
                isKeyRepeating.value = false
            }
            // With repeatCount 0 or 1 the key steps back by one. From repeatCount 2 on, only the
            // first repeat jumps, and later repeats do nothing while the flag stays set.
            if (repeatCount >= 2 && !isKeyRepeating.value) {
                // A held key jumps once, then waits for the key to be released.
                isKeyRepeating.value = true
                val time = repeatTargetTime()
                ProgramUtils.requestProgramFocus(
                    focusedRow, focusedColumn, focusRequester, focusRequesters, rowIndex, programs, time
                )
            } else if (!isKeyRepeating.value) {
                val time = shiftTime(-1)
                // A null from shiftTime(-1) calls onReachedStart instead of moving focus.
                if (time == null) {
                    onReachedStart()
                } else {
                    ProgramUtils.requestProgramFocus(
                        focusedRow, focusedColumn, focusRequester, focusRequesters, rowIndex, programs, time
                    )
                }
            }
        } else {
            handled = false
        }
        return handled
    }
}
