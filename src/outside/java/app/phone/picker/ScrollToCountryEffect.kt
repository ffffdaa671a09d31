package app.phone.picker

import I.w_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Scrolls so the target row sits a few rows below the top, then moves focus into the list.
internal suspend fun CoroutineScope.ScrollToCountryEffect(listState: w_2, targetIndex: Int, focusRequester: q0.w_2) {
    // Three rows above the target: 10 gives 7, and anything below 3 gives 0.
    val target = if (targetIndex >= 3) targetIndex - 3 else 0
    listState.d(target)
    delay(80L)
    runCatching { focusRequester.a() }
}
