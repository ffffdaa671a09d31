/*
 * Builds the for-you section from a CMS component. It requests for-you programs for the platform
 * with saved programs and stats included, maps every returned program to a content item, and
 * attaches pagination state only for components that paginate.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData

internal suspend fun MilbRepositoryImpl.forYouSection(
    platform: String,
    component: CmsComponentDto,
    index: Int,
): MilbSectionData {
    val response = api.getForYou(
        platform = platform,
        includeSavedPrograms = true,
        limit = component.limit,
        includeStats = true,
    )
    return MilbSectionData(
        id = "milb_for_you_$index",
        title = component.name,
        component = component.component,
        contentItems = response.data.map { with(ProgramMappers) { it.toContentItem() } },
        pagination = component.takeIf { it.paginate == true }?.run {
            // componentType is fixed to cms.for-you and apiType left empty, whereas the upcoming
            // and watch-now sections copy the component name and the resolved type.
            SectionPaginationState(
                nextCursor = response.pagination?.nextCursor,
                hasMore = response.pagination?.hasMore ?: false,
                componentType = "cms.for-you",
                apiType = "",
                limit = component.limit
            )
        }
    )
}
