/*
 * Carries one loaded page of content items with its paging cursor.
 */
package com.ralvonex.ballylive.feature.domain.model

data class LoadMoreResult(
    val items: List<ContentItem>,
    val nextCursor: String?,
    val hasMore: Boolean,
)
