/*
 * Key handler that, for events passing the type check and only while enabled with no details item,
 * no profile and no playback, counts each press and reports only the first one as handled.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.content.ContentItem

private class OkKeyHandler(
    private val enabled: Boolean,
    private val detailsItem: ContentItem?,
    private val profileVisible: Boolean,
    private val isPlaying: MutableState<Boolean>,
    private val handled: MutableState<Boolean>,
    private val counter: MutableIntState,
) : (Any) -> Any {
    override fun invoke(keyEvent: Any): Any {
        val event = (keyEvent as D0.b_2).a
        if (D0.d_2.c(event) != 2) return false
        // Any blocked case returns false before counting, so the counter stays unchanged.
        if (!enabled || detailsItem != null || profileVisible || isPlaying.value) return false
        // The first press is consumed; every press is counted.
        if (!handled.value) {
            handled.value = true
            counter.intValue = counter.intValue + 1
            return true
        }
        counter.intValue = counter.intValue + 1
        return false
    }
}
