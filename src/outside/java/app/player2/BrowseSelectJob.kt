/*
 * Holds the state of a browsing screen's trays and, when run, passes all of it unchanged to
 * BrowsingSections.scrollToTrayItem, with the target moved back by one.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.content.HomeSection
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls the browsing sections to the item before [index].
 */
class BrowseSelectJob(
    private val index: Int,
    private val items: List<HomeSection>,
    private val focusables: List<List<FocusRequester>>,
    private val playables: List<MutableIntState>,
    private val focusState: LazyListState,
    private val extras: List<LazyListState>,
    private val selectedIndex: MutableIntState,
) {

    suspend fun run(scope: CoroutineScope) {
        // Index 3 gives target 2, and index 0 gives -1, which is passed on as it is.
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
