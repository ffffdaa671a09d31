/*
 * Zero-argument click callback that calls onItemClick with the captured item and the id of the
 * captured section, read at click time.
 */
package com.ralvonex.ballylive.feature.presentation.common

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection

private class ItemClickAction(
        private val onItemClick: (ContentItem, String) -> Unit,
        private val item: ContentItem,
        private val section: HomeSection
) : () -> Unit {
    override fun invoke() {
        onItemClick(item, section.id)
    }
}
