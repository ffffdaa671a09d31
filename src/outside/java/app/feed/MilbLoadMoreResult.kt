/*
 * Carries one loaded page of programs and content items, with the next cursor and whether more
 * pages remain.
 */
package app.feed

data class MilbLoadMoreResult(
    val programs: List<*> = emptyList<Any>(),
    val contentItems: List<*> = emptyList<Any>(),
    val nextCursor: String?,
    val hasMore: Boolean
)
