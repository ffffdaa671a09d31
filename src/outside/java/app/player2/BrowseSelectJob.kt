package app.player2

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls the browsing sections to the item before [index].
 */
class BrowseSelectJob(
    private val index: Int,
    private val items: List<Any?>,
    private val focusables: List<Any?>,
    private val playables: List<Any?>,
    private val focusState: I.w_2,
    private val extras: List<Any?>,
    private val selectedIndex: MutableIntState,
) {

    suspend fun run(scope: CoroutineScope) {
        // One is subtracted from index, so index 0 passes -1 to the scroll call unchanged.
        BrowsingSections.scrollToTrayItem(
            items,
            focusables,
            playables,
            focusState,
            extras,
            selectedIndex,
            index - 1
        )
    }
}
