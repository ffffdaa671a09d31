package app.player2

import androidx.compose.runtime.MutableState
import app.content.ContentItem
import callback.UnaryCallback

/**
 * Coroutine that passes the current content item to onBack when its contentId
 * differs from the displayed item's.
 */
internal class ContentChangeObserver(
    private val displayedItem: ContentItem?,
    private val onBack: UnaryCallback<ContentItem>,
    private val currentContentItem: MutableState<ContentItem?>,
): SuspendCallback {
    /**
     * Does nothing while no current item is set; a null displayed item never matches, so any
     * current item with a contentId is passed on.
     */
    override suspend fun invokeSuspend() {
        val currentItem = currentContentItem.value ?: return
        if (currentItem.contentId == displayedItem?.contentId) return
        onBack.invoke(currentItem)
    }
}
