/*
 * Wraps one of two focus helpers as a no-argument function reference. kind selects the helper, and
 * the two fields hold its arguments. target is a CoroutineScope for kind 0 and a second
 * FocusRequester for kind 1, and invoke casts it to match. The super call records the chosen
 * helper's name and JVM signature, so the reference describes that helper.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Reference to the overlay's focus helpers: [kind] 0 moves focus to the bottom controls,
 * 1 requests focus on both root requesters.
 */
class RequestFocusAction : FunctionReferenceImpl, () -> Unit {

    val kind: Int
    val focusRequester: FocusRequester
    val target: Any?

    constructor(focusRequester: FocusRequester, secondFocusRequester: FocusRequester) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "requestRootFocus",
        "ValsaFenOverlayUi_uZdD7KU\$requestRootFocus(Landroidx/compose/ui/focus/FocusRequester;Landroidx/compose/ui/focus/FocusRequester;)V",
        0,
    ) {
        this.kind = 1
        this.focusRequester = focusRequester
        this.target = secondFocusRequester
    }

    override operator fun invoke() {
        if (kind == 0) {
            requestBottomControlsFocus(target as CoroutineScope, focusRequester)
        } else {
            // The first requester gets focus before the second one, so the second one holds focus
            // if both requests succeed.
            focusRequester.requestFocus()
            (target as FocusRequester).requestFocus()
        }
    }

    constructor(scope: CoroutineScope, focusRequester: FocusRequester) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "requestBottomControlsFocus",
        "ValsaFenOverlayUi_uZdD7KU\$requestBottomControlsFocus(Lkotlinx/coroutines/CoroutineScope;Landroidx/compose/ui/focus/FocusRequester;)V",
        0,
    ) {
        this.kind = 0
        this.target = scope
        this.focusRequester = focusRequester
    }
}
