/*
 * Decides when a player content tray should refresh or fetch its next page, fetches pages through
 * a loader the caller supplies, and merges the result into an immutable list of sections.
 * shouldLoadMore returns false while isLoadingMore is set, so the caller sets that flag before
 * calling loadMorePages. The caller then passes the AppendOutcome to applyOutcome, which clears
 * the flag in every branch. Sections that have no pagination state come back unchanged from both
 * update functions.
 */
package com.ralvonex.ballylive.feature.domain.trays

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.LoadMoreResult
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.isWatchable

/**
 * Pure Kotlin helpers for paging the player's content trays.
 */
object InPlayerTrays {
    const val DEFAULT_PAGE_SIZE = 15
    /**
     * Counted back from the end of the list: with 15 items, any index from 10 upward asks for
     * more.
     */
    const val LOAD_MORE_THRESHOLD = 5

    /** Max empty-but-has-more continuation hops. */
    const val FOR_YOU_EMPTY_PAGE_RETRY_LIMIT = 3

    /**
     * The result of one loadMorePages call, which applyOutcome applies to the section.
     */
    sealed class AppendOutcome {
        data class Appended(
            val items: List<ContentItem>,
            val nextCursor: String?,
            val hasMore: Boolean,
        ) : AppendOutcome()

        /** No usable rows and paging cannot continue. */
        data class Exhausted(
            val nextCursor: String?,
            val hasMore: Boolean,
        ) : AppendOutcome()

        /** Invalid paging context — only clear [SectionPaginationState.isLoadingMore]. */
        data object ClearLoading : AppendOutcome()
    }

    fun shouldSkipRefresh(
        force: Boolean,
        hasData: Boolean,
        lastElapsedMs: Long?,
        nowElapsedMs: Long,
        ttlMs: Long,
    ): Boolean {
        // A null timestamp counts as not recent. The comparison is strict, so last 1000, now 31000
        // and TTL 30000 give 30000 < 30000, which is false, and the refresh goes ahead.
        val recent = lastElapsedMs?.let { nowElapsedMs - it < ttlMs } == true
        return !force && hasData && recent
    }

    fun shouldLoadMore(
        itemIndex: Int,
        itemCount: Int,
        pagination: SectionPaginationState?,
    ): Boolean {
        val needsMore = pagination?.hasMore == true && !pagination.isLoadingMore
        // When itemCount is 5 or less, the bound is zero or negative, so every index qualifies.
        val reachedEnd = itemIndex >= itemCount - LOAD_MORE_THRESHOLD
        val hasCursor = pagination?.nextCursor != null
        return needsMore && hasCursor && reachedEnd
    }

    /**
     * Any id with this prefix counts, including longer ids that start with it.
     */
    fun filtersWatchable(sectionId: String): Boolean =
        sectionId.startsWith("for_you")

    suspend fun loadMorePages(
        sectionId: String,
        componentType: String,
        apiType: String,
        startCursor: String?,
        limit: Int,
        emptyPageRetriesLeft: Int = FOR_YOU_EMPTY_PAGE_RETRY_LIMIT,
        loadPage: suspend (componentType: String, apiType: String, cursor: String, limit: Int) -> LoadMoreResult,
    ): AppendOutcome {
        val watchable = filtersWatchable(sectionId)
        // Without a start cursor, the loader is never called and only the loading flag is cleared.
        var cursor = startCursor ?: return AppendOutcome.ClearLoading
        var retriesLeft = emptyPageRetriesLeft

        // Each empty page that still has more uses up one retry. With the default of 3 retries,
        // the loader is called at most 4 times.
        while (true) {
            val result = loadPage(componentType, apiType, cursor, limit)
            val items = if (watchable) {
                result.items.filter { it.isWatchable }
            } else {
                result.items
            }

            if (items.isNotEmpty()) {
                return AppendOutcome.Appended(
                    items = items,
                    nextCursor = result.nextCursor,
                    hasMore = result.hasMore,
                )
            }

            val nextCursor = result.nextCursor
            // The last page's cursor and hasMore are passed on, so a later scroll can resume if
            // hasMore was still true.
            if (!result.hasMore || nextCursor == null || retriesLeft <= 0) {
                return AppendOutcome.Exhausted(
                    nextCursor = nextCursor,
                    hasMore = result.hasMore,
                )
            }
            retriesLeft -= 1
            cursor = nextCursor
        }
    }

    /**
     * Appended items are added after the existing ones without removing duplicates. A section
     * without pagination state keeps even its loading flag unchanged.
     */
    fun applyOutcome(
        sections: List<HomeSection>,
        sectionId: String,
        outcome: AppendOutcome,
    ): List<HomeSection> =
        updateSection(sections, sectionId) { section ->
            val ps = section.paginationState ?: return@updateSection section
            when (outcome) {
                is AppendOutcome.Appended -> section.copy(
                    items = section.items + outcome.items,
                    paginationState = ps.copy(
                        nextCursor = outcome.nextCursor,
                        hasMore = outcome.hasMore,
                        isLoadingMore = false,
                    ),
                )
                is AppendOutcome.Exhausted -> section.copy(
                    paginationState = ps.copy(
                        nextCursor = outcome.nextCursor,
                        hasMore = outcome.hasMore,
                        isLoadingMore = false,
                    ),
                )
                AppendOutcome.ClearLoading -> section.copy(
                    paginationState = ps.copy(isLoadingMore = false),
                )
            }
        }

    fun updatePagination(
        sections: List<HomeSection>,
        sectionId: String,
        transform: (SectionPaginationState) -> SectionPaginationState,
    ): List<HomeSection> =
        updateSection(sections, sectionId) { section ->
            section.paginationState?.let { ps -> section.copy(paginationState = transform(ps)) }
                ?: section
        }

    /**
     * Every section whose id matches is transformed. If no id matches, an equal new list is
     * returned.
     */
    private fun updateSection(
        sections: List<HomeSection>,
        sectionId: String,
        transform: (HomeSection) -> HomeSection,
    ): List<HomeSection> =
        sections.map { section ->
            if (section.id == sectionId) transform(section) else section
        }
}
