/*
 * Wraps a content-item click callback as a class that passes every clicked item straight through.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem

private class ContentItemClickAdapter(
    private val onBrowsingItemClick: (ContentItem) -> Unit
) : (ContentItem) -> Unit {
    override fun invoke(item: ContentItem) = onBrowsingItemClick(item)
}
