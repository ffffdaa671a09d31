/*
 * Key handler that returns true and calls q0.w_2.a on its wrapper only when the event passes the
 * type check, no details item is set, it is enabled and unblocked, select is enabled and the key
 * code matches D0.a_2.a.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.content.ContentItem

private class SelectKeyUpHandler(
    private val detailsItem: ContentItem?,
    private val enabled: Boolean,
    private val selectEnabled: Boolean,
    private val wrapper: q0.w_2,
    private val blocked: MutableState<Boolean>,
) : (Any) -> Any {
    override fun invoke(keyEvent: Any): Any {
        val event = (keyEvent as D0.b_2).a
        if (D0.d_2.c(event) != 2) return false
        if (detailsItem != null || !enabled || blocked.value) return false
        val keyCode = D0.d_2.a(event.keyCode)
        if (D0.a_2.a(keyCode, D0.a_2.a) && selectEnabled) {
            q0.w_2.a(wrapper)
            return true
        }
        return false
    }
}
