/*
 * Builds the home for-you section: one request asks for saved programs and stats, every program
 * becomes a content item, and pagination state is attached only for paginating components.
 * forYouSection builds the deferred object and runs it in the same call.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState

/** `for_you` strand; carries `cms.for-you` pagination state when the component paginates. */
private class ForYouDeferred(
    private val homeRepository: HomeRepositoryImpl,
    private val platform: String,
    private val component: CmsComponentDto,
    private val index: Int,
) : () -> suspend () -> HomeSection {
    override fun invoke(): suspend () -> HomeSection {
        return {
            // Saved programs and stats are always requested; only the limit and the platform vary
            // with the input.
            val response = homeRepository.api.getForYou(
                platform = platform,
                includeSavedPrograms = true,
                limit = component.limit,
                includeStats = true,
            )
            // Unlike the channels section, nothing is filtered out, so each returned program
            // becomes exactly one item.
            HomeSection(
                id = "for_you_$index",
                title = component.name,
                type = HomeSectionType.HOME_HUB,
                items = response.data.map { with(ProgramMappers) { it.toContentItem() } },
                paginationState = if (component.paginate == true) {
                    // A paginate of null counts as false. With no pagination block in the
                    // response, nextCursor is null and hasMore is false. componentType is fixed
                    // here rather than taken from the component.
                    SectionPaginationState(
                        nextCursor = response.pagination?.nextCursor,
                        hasMore = response.pagination?.hasMore ?: false,
                        componentType = "cms.for-you",
                        apiType = "",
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
 * The first call returns the lambda and the second suspends while the request runs.
 */
internal suspend fun HomeRepositoryImpl.forYouSection(platform: String, component: CmsComponentDto, index: Int): HomeSection =
    ForYouDeferred(this, platform, component, index)()()
