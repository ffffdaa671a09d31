/*
 * Builds a "Recently Watched" section from one call to the recently-watched endpoint with stats
 * included. Each returned program is mapped to a content item, linear broadcasts whose end time
 * has passed are dropped, and a pagination state is attached only when the component asks for it.
 * The content-types string is used for the request filter and stored in the pagination state.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData

/**
 * Fetches and builds a "Recently Watched" section.
 *
 * Calls the recently-watched endpoint with a fixed content-types filter
 * (`linear,milb_zone`) and drops linear items that have already ended.
 */
internal class MilbRecentlyWatchedSection(
    private val repository: MilbRepositoryImpl,
    private val platform: String,
    private val component: CmsComponentDto,
    private val index: Int,
) {
    suspend operator fun invoke(): MilbSectionData {
        // Kept in one variable so the request filter and the pagination `apiType` stay identical.
        val recentlyWatchedTypes = "linear,milb_zone"
        val response = repository.api.getRecentlyWatched(
            url = "/api/v3/catalog/recently-watched",
            type = recentlyWatchedTypes,
            includeStats = true,
            platform = platform,
            limit = component.limit,
        )

        // The clock is read once so every item is compared against the same instant.
        val now = System.currentTimeMillis()
        // Non-linear items are always kept, and linear items are kept when `endTime` is null or
        // later than now. For example, `endTime` 1000 with now 1500 is dropped, while `endTime`
        // 2000 is kept.
        val items = response.data
            .map { with(ProgramMappers) { it.toContentItem() } }
            .filter { item ->
                item.broadcastType != "linear" ||
                    !(item.endTime != null && item.endTime!! <= now)
            }

        // This follows the same rule as the prospects section: null or false `paginate` yields no
        // pagination, and a missing pagination block gives `hasMore` false.
        val pagination = if (component.paginate == true) {
            SectionPaginationState(
                nextCursor = response.pagination?.nextCursor,
                hasMore = response.pagination?.hasMore ?: false,
                componentType = component.component,
                apiType = recentlyWatchedTypes,
                limit = component.limit,
            )
        } else {
            null
        }

        return MilbSectionData(
            id = "milb_recently_watched_$index",
            title = component.name,
            component = component.component,
            contentItems = items,
            pagination = pagination,
        )
    }
}
