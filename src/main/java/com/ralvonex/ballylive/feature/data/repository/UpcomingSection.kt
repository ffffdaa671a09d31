/*
 * Builds an upcoming-programs section from a CMS component. The component is resolved to an API
 * type, the endpoint URL is picked from the authenticated flag, and each returned program is
 * mapped with its upcoming flag set. Pagination state, holding the same type sent in the request,
 * is built only for paginating components.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData

internal suspend fun MilbRepositoryImpl.upcomingSection(
    platform: String,
    component: CmsComponentDto,
    index: Int,
    authenticated: Boolean,
): MilbSectionData {
    // A component whose toApiType gives null falls back to milb_zone, and this one value is used
    // both in the request and in the pagination state, so they always match.
    val apiType = component.toApiType() ?: "milb_zone"
    val response = api.getUpcoming(
        url = CatalogEndpoints.upcoming(authenticated),
        type = apiType,
        includeStats = true,
        platform = platform,
        limit = component.limit,
    )
    return MilbSectionData(
        id = "milb_upcoming_$index",
        title = component.name,
        component = component.component,
        programs = response.data.map { it.toMilbZoneProgram(isFromUpcoming = true) },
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
