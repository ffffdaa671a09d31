package app.content

/**
 * Per-section pagination state.
 */
data class SectionPaginationState(
    val nextCursor: String?,
    val hasMore: Boolean,
    val isLoadingMore: Boolean,
    val componentType: String,
    val apiType: String,
    val limit: Int?,
)
