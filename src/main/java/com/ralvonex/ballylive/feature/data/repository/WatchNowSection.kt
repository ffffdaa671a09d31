/*
 * Builds a watch-now section from a CMS component. It resolves the component's API type, picks the
 * endpoint URL from the authenticated flag, maps each returned program with the default mapping
 * options, and keeps the cursor and type for a further page only when the component paginates.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData

internal suspend fun MilbRepositoryImpl.watchNowSection(
    platform: String,
    component: CmsComponentDto,
    index: Int,
    authenticated: Boolean,
): MilbSectionData {
    // When toApiType yields null the type defaults to milb_zone; the same value goes into the
    // pagination state below.
    val apiType = component.toApiType() ?: "milb_zone"
    val response = api.getWatchNow(
        url = CatalogEndpoints.watchNow(authenticated),
        type = apiType,
        includeStats = true,
        platform = platform,
        limit = component.limit,
    )
    return MilbSectionData(
        id = "milb_watch_now_$index",
        title = component.name,
        component = component.component,
        programs = response.data.map { it.toMilbZoneProgram() },
        pagination = component.takeIf { it.paginate == true }?.run {
            SectionPaginationState(
                nextCursor = response.pagination?.nextCursor,
                hasMore = response.pagination?.hasMore ?: false,
                componentType = component.component,
                apiType = apiType,
                limit = component.limit
            )
        }
    )
}
