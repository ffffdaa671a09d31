/*
 * Adapts a per-item handler into a no-argument callback fixed to the captured item.
 */
package com.ralvonex.ballylive.feature.presentation.common

import com.ralvonex.ballylive.feature.domain.model.ContentItem

private class ItemHandlerAction(
        private val handler: (ContentItem) -> Unit,
        private val item: ContentItem
) : () -> Unit {
    override fun invoke() {
        handler(item)
    }
}
