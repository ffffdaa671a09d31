/*
 * Per-index content type: every item gets "prospect" when the section flag is set, else "content";
 * an element that is not a ContentItem makes the cast throw.
 */
package com.ralvonex.ballylive.feature.presentation.common

import com.ralvonex.ballylive.feature.domain.model.ContentItem

private class ItemContentTypeProvider(
        private val items: List<*>,
        private val isProspectSection: Boolean
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index] as ContentItem
        return if (isProspectSection) "prospect" else "content"
    }
}
