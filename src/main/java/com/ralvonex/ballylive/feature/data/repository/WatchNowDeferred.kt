/*
 * Builds the home watch-now section in the same way as upcoming, but against the watch-now
 * endpoint and without the upcoming flag on mapped items. The request type, which defaults to
 * "linear", is sent and also stored in the pagination state with the component's own type.
 * watchNowSection constructs the deferred request and runs it immediately.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState

/** `watch_now` strand; the endpoint depends on whether the user is authenticated. */
private class WatchNowDeferred(
    private val component: CmsComponentDto,
    private val homeRepository: HomeRepositoryImpl,
    private val authenticated: Boolean,
    private val platform: String,
    private val index: Int,
) : () -> suspend () -> HomeSection {
    override fun invoke(): suspend () -> HomeSection {
        return {
            // A component that gives no api type falls back to "linear"; the resolved value is
            // reused below for the pagination state.
            val apiType = component.toApiType() ?: "linear"
            // CatalogEndpoints.watchNow(authenticated) decides the URL, so auth state changes the
            // endpoint but not the parameters.
            val response = homeRepository.api.getWatchNow(
                url = CatalogEndpoints.watchNow(authenticated),
                type = apiType,
                includeStats = true,
                platform = platform,
                limit = component.limit,
            )
            // The id takes the component's position; for example, index 4 gives watch_now_4.
            HomeSection(
                id = "watch_now_$index",
                title = component.name,
                type = HomeSectionType.HOME_HUB,
                items = response.data.map { with(ProgramMappers) { it.toContentItem() } },
                paginationState = if (component.paginate == true) {
                    // Built only when paginate is true; without a pagination block in the
                    // response, the cursor is null and hasMore is false.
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
 * The outer call makes the lambda and the inner call suspends on the request.
 */
internal suspend fun HomeRepositoryImpl.watchNowSection(component: CmsComponentDto, authenticated: Boolean, platform: String, index: Int): HomeSection =
    WatchNowDeferred(component, this, authenticated, platform, index)()()
