/*
 * Builds one MiLB prospects section by calling the prospects endpoint with the component's limit,
 * mapping the response into content items against the repository's base URL, and then merging in
 * catalog favorite counts. The favorites source is awaited only after the prospects response has
 * been fetched and mapped. `invoke` is the only entry point and produces a single
 * `MilbSectionData` per call.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProspectMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.CatalogFavoriteSource
import com.ralvonex.ballylive.feature.domain.model.SectionPaginationState
import com.ralvonex.ballylive.feature.domain.model.withCatalogFavoriteCounts
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData
import kotlinx.coroutines.Deferred

/**
 * Fetches and builds the MiLB prospects section from the prospects
 * endpoint, adding catalog favorite counts when they are available.
 */
internal class MilbProspectsSection(
    private val repository: MilbRepositoryImpl,
    private val platform: String,
    private val component: CmsComponentDto,
    private val catalogFavoritesDeferred: Deferred<CatalogFavoriteSource?>,
    private val index: Int,
) {
    suspend operator fun invoke(): MilbSectionData {
        val response = repository.api.getProspects(
            platform = platform,
            limit = component.limit,
        )

        // `paginate` is a nullable Boolean, so both null and false give a section without
        // pagination; `hasMore` falls back to false when the response has no pagination block.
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

        val mapped = with(ProspectMappers) { response.toContentItems(repository.baseUrl) }
        // Suspends until the favorites source is ready; a null result means no counts are applied.
        val src = catalogFavoritesDeferred.await()
        val items = if (src != null) {
            // `withCatalogFavoriteCounts` can return null, in which case the mapped list is kept
            // unchanged rather than losing the items.
            mapped.withCatalogFavoriteCounts(src) ?: mapped
        } else {
            mapped
        }

        // The index keeps ids distinct when a page has several prospects components; for example,
        // index 3 gives `milb_prospects_3`.
        return MilbSectionData(
            id = "milb_prospects_$index",
            title = component.name,
            component = component.component,
            contentItems = items,
            pagination = pagination,
        )
    }
}
