package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.MilbZoneProgram
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState

/**
 * A dynamically-built MiLB Zone section with its component type and content.
 *
 * @param id Section identifier
 * @param title Display title for the section
 * @param component Component type: "1" for portrait cards, "2" for landscape cards
 * @param programs Portrait card items (Component 1)
 * @param contentItems Landscape card items (Component 2)
 * @param pagination Pagination state of the section, or null
 */
data class MilbSectionData(
    val id: String,
    val title: String,
    val component: String,
    val programs: List<MilbZoneProgram> = emptyList(),
    val contentItems: List<ContentItem> = emptyList(),
    val pagination: SectionPaginationState? = null,
)
