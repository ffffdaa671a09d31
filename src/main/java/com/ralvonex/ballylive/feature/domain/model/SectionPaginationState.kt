package com.ralvonex.ballylive.feature.domain.model

/**
 * Pagination metadata for a section.
 * Allows tracking which sections have more content and loading more data.
 */
data class SectionPaginationState(
    val nextCursor: String?,
    val hasMore: Boolean,
    val isLoadingMore: Boolean = false,
    val componentType: String,
    val apiType: String,
    val limit: Int?
)
