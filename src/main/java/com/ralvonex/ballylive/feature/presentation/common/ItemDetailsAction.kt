/*
 * No-argument action that calls onItemDetails with the single item captured when it was built.
 */
package com.ralvonex.ballylive.feature.presentation.common

import com.ralvonex.ballylive.feature.domain.model.ContentItem

private class ItemDetailsAction(
        private val onItemDetails: (ContentItem) -> Unit,
        private val item: ContentItem
) : () -> Unit {
    override fun invoke() {
        onItemDetails(item)
    }
}
