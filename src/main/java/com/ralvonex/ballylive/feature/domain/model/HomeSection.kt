package com.ralvonex.ballylive.feature.domain.model

/**
 * A rail of content items; paginationState may be null.
 */
data class HomeSection(
    val id: String,
    val title: String,
    val type: HomeSectionType,
    val items: List<ContentItem>,
    val paginationState: SectionPaginationState? = null,
)
