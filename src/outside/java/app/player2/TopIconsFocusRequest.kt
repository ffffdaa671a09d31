package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Reference to the overlay's top-icons focus helper; each call moves focus to the icon at the
 * given index in a new coroutine.
 */
class TopIconsFocusRequest(
    val scope: CoroutineScope,
    val focusRequesters: List<*>,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "requestTopIconsFocus",
    "ValsaFenOverlayUi_uZdD7KU\$requestTopIconsFocus(Lkotlinx/coroutines/CoroutineScope;Ljava/util/List;I)V",
    0,
), (Int) -> Unit {

    override operator fun invoke(index: Int) {
        // invoke returns before focus moves. Each call starts its own coroutine, and none cancels
        // an earlier one.
        scope.launch {
            focusTopIcon(index, focusRequesters)
        }
    }
}
