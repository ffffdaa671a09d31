/*
 * Builds the Watch Now hub section from the watch-now catalog endpoint, whose URL depends on
 * whether the user is signed in, and keeps every mapped item without filtering.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState

internal suspend fun HomeRepositoryImpl.watchNowBrowsingSection(
    isAuthenticated: Boolean,
    platform: String,
    limit: Int,
): HomeSection? {
    val fullUrl = CatalogEndpoints.watchNow(isAuthenticated)
    val response = api.getWatchNow(
        url = fullUrl,
        type = "linear,milb_zone,live",
        includeStats = true,
        platform = platform,
        limit = limit,
    )
    val items = response.data.map { dto -> with(ProgramMappers) { dto.toContentItem() } }
    // An empty response gives null, so callers can leave the section out.
    if (items.isEmpty()) return null
    return HomeSection(
        id = "watch_now_0",
        title = "Watch Now",
        type = HomeSectionType.HOME_HUB,
        items = items,
        paginationState = SectionPaginationState(
            nextCursor = response.pagination?.nextCursor,
            hasMore = response.pagination?.hasMore ?: false,
            componentType = "cms.watch-now",
            apiType = "linear,milb_zone,live",
            limit = limit,
        ),
    )
}
