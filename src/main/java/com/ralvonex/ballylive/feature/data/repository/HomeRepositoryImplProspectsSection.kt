/*
 * Builds a prospects hub section from one CMS component: the component's limit drives the request,
 * its paginate flag decides whether paging state is kept, and catalog favorite counts are merged
 * into the mapped items once the shared deferred lookup completes.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProspectMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.CatalogFavoriteSource
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.withCatalogFavoriteCounts
import kotlinx.coroutines.Deferred

internal suspend fun HomeRepositoryImpl.topProspectsSection(
    platform: String,
    component: CmsComponentDto,
    catalogFavoritesDeferred: Deferred<CatalogFavoriteSource?>,
    sectionIndex: Int,
): HomeSection {
    val response = api.getProspects(
        platform = platform,
        limit = component.limit,
    )

    // A paginate value of null or false yields no pagination state, so the section cannot load
    // more.
    val pagination = if (component.paginate == true) {
        SectionPaginationState(
            nextCursor = response.pagination?.nextCursor,
            hasMore = response.pagination?.hasMore ?: false,
            componentType = component.component,
            apiType = "",
            limit = component.limit,
        )
    } else {
        null
    }

    val raw = with(ProspectMappers) { response.toContentItems(baseUrl) }
    // Suspends until the favorites lookup finishes; a null result leaves the mapped items
    // unchanged.
    val catalog = catalogFavoritesDeferred.await()
    val items = catalog?.let { raw.withCatalogFavoriteCounts(it) } ?: raw

    // The id embeds the component's position, for example prospects_2.
    return HomeSection(
        id = "prospects_$sectionIndex",
        title = component.name,
        type = HomeSectionType.HOME_HUB,
        items = items,
        paginationState = pagination,
    )
}
