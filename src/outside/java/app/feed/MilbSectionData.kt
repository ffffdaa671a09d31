/*
 * Describes one section by id, title and component, holding its programs, content items and an
 * optional pagination state.
 */
package app.feed

import app.content.SectionPaginationState

data class MilbSectionData(
    val id: String,
    val title: String,
    val component: String,
    val programs: List<*> = emptyList<Any>(),
    val contentItems: List<*> = emptyList<Any>(),
    val pagination: SectionPaginationState? = null
)
