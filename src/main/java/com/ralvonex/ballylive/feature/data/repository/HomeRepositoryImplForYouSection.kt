/*
 * Fetches the For You programs with saved programs and stats included, maps each to a content
 * item, keeps only watchable ones, and wraps them in a hub section whose pagination always points
 * back at the cms.for-you component.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.isWatchable

internal suspend fun HomeRepositoryImpl.forYouBrowsingSection(
    platform: String,
    limit: Int,
): HomeSection? {
    val response = api.getForYou(
        platform = platform,
        includeSavedPrograms = true,
        limit = limit,
        includeStats = true,
    )
    val items = response.data
        .map { dto -> with(ProgramMappers) { dto.toContentItem() } }
        .filter { it.isWatchable }
    // Returns null when the response is empty or nothing is watchable, so callers can leave the
    // section out.
    if (items.isEmpty()) return null
    return HomeSection(
        id = "for_you_0",
        title = "For You",
        type = HomeSectionType.HOME_HUB,
        items = items,
        paginationState = SectionPaginationState(
            nextCursor = response.pagination?.nextCursor,
            hasMore = response.pagination?.hasMore ?: false,
            componentType = "cms.for-you",
            apiType = "",
            limit = limit,
        ),
    )
}
