/*
 * Builds the home upcoming section: the endpoint URL is chosen by auth state, the request type
 * comes from the component, and each program is mapped as an upcoming item. The same type is
 * stored in the pagination state together with the component's own type. upcomingSection creates
 * the deferred request and runs it in one call.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState

/** `upcoming` strand; the endpoint depends on whether the user is authenticated. */
private class UpcomingDeferred(
    private val component: CmsComponentDto,
    private val homeRepository: HomeRepositoryImpl,
    private val authenticated: Boolean,
    private val platform: String,
    private val index: Int,
) : () -> suspend () -> HomeSection {
    override fun invoke(): suspend () -> HomeSection {
        return {
            // When the component yields no api type, "linear" is used, and that value goes both
            // into the request and into the pagination state.
            val apiType = component.toApiType() ?: "linear"
            // The URL comes from CatalogEndpoints.upcoming(authenticated), so the same component
            // calls a different endpoint for signed-in and signed-out users.
            val response = homeRepository.api.getUpcoming(
                url = CatalogEndpoints.upcoming(authenticated),
                type = apiType,
                includeStats = true,
                platform = platform,
                limit = component.limit,
            )
            // Each program is mapped with isFromUpcoming = true, which the for-you and watch-now
            // sections do not pass.
            HomeSection(
                id = "upcoming_$index",
                title = component.name,
                type = HomeSectionType.HOME_HUB,
                items = response.data.map { with(ProgramMappers) { it.toContentItem(isFromUpcoming = true) } },
                paginationState = if (component.paginate == true) {
                    // State is built only when paginate is exactly true, so null or false give no
                    // state. A missing pagination block yields a null cursor and hasMore false.
                    SectionPaginationState(
                        nextCursor = response.pagination?.nextCursor,
                        hasMore = response.pagination?.hasMore ?: false,
                        componentType = component.component,
                        apiType = apiType,
                        limit = component.limit,
                    )
                } else {
                    null
                },
            )
        }
    }
}

/**
 * Both invocations run back to back, so the request happens during this call.
 */
internal suspend fun HomeRepositoryImpl.upcomingSection(component: CmsComponentDto, authenticated: Boolean, platform: String, index: Int): HomeSection =
    UpcomingDeferred(component, this, authenticated, platform, index)()()
