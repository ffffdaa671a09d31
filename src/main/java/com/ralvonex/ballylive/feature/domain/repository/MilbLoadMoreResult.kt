package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.MilbZoneProgram

/**
 * Result of loading more items for a MiLB Zone section.
 *
 * @param programs Next page of MiLB Zone programs (Component 1, portrait cards)
 * @param contentItems Next page of generic content items (Component 2, landscape cards)
 * @param nextCursor Pagination token for the NEXT page; null if no more pages
 * @param hasMore Whether more pages exist (server-driven)
 */
data class MilbLoadMoreResult(
    val programs: List<MilbZoneProgram> = emptyList(),
    val contentItems: List<ContentItem> = emptyList(),
    val nextCursor: String?,
    val hasMore: Boolean,
)
