package app.content

/**
 * items is List<*>, so element types are unchecked; paginationState may be null.
 */
data class HomeSection(
    val id: String,
    val title: String,
    val type: RailType,
    val items: List<*>,
    val paginationState: SectionPaginationState?,
)
