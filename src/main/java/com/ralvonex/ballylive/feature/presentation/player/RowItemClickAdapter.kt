/*
 * Accepts an item and a section title but forwards only the item to the click callback.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem

private class RowItemClickAdapter(
    private val onBrowsingItemClick: (ContentItem) -> Unit
) : (ContentItem, String) -> Unit {
    override fun invoke(item: ContentItem, sectionTitle: String) = onBrowsingItemClick(item)
}
