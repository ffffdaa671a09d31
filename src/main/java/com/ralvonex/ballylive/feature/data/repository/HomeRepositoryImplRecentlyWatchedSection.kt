/*
 * Builds a recently watched hub section from one CMS component, requesting the
 * linear,milb_zone,live types, dropping linear programs whose end time has passed, and attaching
 * pagination only when the component's paginate flag is true.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState

internal suspend fun HomeRepositoryImpl.recentlyWatchedSection(
    platform: String,
    component: CmsComponentDto,
    sectionIndex: Int,
): HomeSection {
    // Sent as the request type and stored as apiType so later pages ask for the same broadcast
    // types.
    val broadcastType = "linear,milb_zone,live"

    val response = api.getRecentlyWatched(
        url = "/api/v3/catalog/recently-watched",
        type = broadcastType,
        includeStats = true,
        platform = platform,
        limit = component.limit,
    )

    // Read once so every item is compared against the same instant.
    val nowMs = System.currentTimeMillis()
    val items = response.data
        .map { dto -> with(ProgramMappers) { dto.toContentItem() } }
        // Linear programs that have already ended are dropped.
        .filter { item ->
            if (item.broadcastType == "linear") {
                val endsAt = item.endTime
                // With nowMs 2000, a linear item ending at 1500 is dropped, while one ending at
                // 2500 or with no end time is kept.
                endsAt == null || endsAt > nowMs
            } else {
                true
            }
        }

    // A paginate value of null or false yields no pagination state.
    val pagination = if (component.paginate == true) {
        SectionPaginationState(
            nextCursor = response.pagination?.nextCursor,
            hasMore = response.pagination?.hasMore ?: false,
            componentType = component.component,
            apiType = broadcastType,
            limit = component.limit,
        )
    } else {
        null
    }

    return HomeSection(
        id = "recently_watched_$sectionIndex",
        title = component.name,
        type = HomeSectionType.HOME_HUB,
        items = items,
        paginationState = pagination,
    )
}
