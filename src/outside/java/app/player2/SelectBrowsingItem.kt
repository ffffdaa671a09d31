package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.analytics.events.VideoPlayerLaunched
import app.content.ContentItem

/**
 * Selects a browsing item: tracks the launch, saves the item, notifies the caller,
 * advances the selected index and requests focus.
 */
class SelectBrowsingItem(
    private val viewModel: PlayerViewModel,
    private val onSelect: (ContentItem) -> Unit,
    private val focusRequester: FocusRequester,
    private val selectedIndex: MutableIntState,
) : (ContentItem) -> Unit {

    override fun invoke(item: ContentItem) {
        viewModel.analyticsTracker.track(VideoPlayerLaunched("video_player"))
        viewModel.saveProgram(item)
        onSelect(item)
        // The index grows by one on each selection, e.g. 2 becomes 3. Focus is requested last,
        // after the new index is set.
        selectedIndex.intValue = selectedIndex.intValue + 1
        focusRequester.requestFocus()
    }
}
