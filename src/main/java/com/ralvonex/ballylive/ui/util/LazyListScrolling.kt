package com.ralvonex.ballylive.ui.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls to [index], held within the [size] items of the list; an empty list is left alone.
 * [animate] chooses an animated scroll over a jump.
 */
suspend fun LazyListState.scrollToItemClamped(index: Int, size: Int, animate: Boolean) {
    if (size <= 0) return
    val target = index.coerceIn(0, size - 1)
    if (animate) animateScrollToItem(target) else scrollToItem(target)
}

/** Bring-into-view behaviour that never scrolls: focus moves leave the lists where they are. */
@OptIn(ExperimentalFoundationApi::class)
object NoScrollBringIntoViewSpec : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = 0f
}
