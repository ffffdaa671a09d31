package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.LoadMoreResult

/**
 * Repository for home content sections.
 */
interface HomeRepository {
    /**
     * Get all home page sections with their content items.
     */
    suspend fun getHomeSections(): List<HomeSection>

    /**
     * Get currently-airing program for a channel.
     * Returns null if channel has no active schedule or lookup fails.
     *
     * @param channelUuid channel UUID
     * @return ContentItem for currently-airing program, or null
     */
    suspend fun getCurrentAiringProgram(channelUuid: String): ContentItem?

    /**
     * Get filtered home sections for in-player browsing panel.
     */
    suspend fun getInPlayerBrowsingSections(): List<HomeSection>

    /**
     * Load more items for a paginated section row.
     * @param componentType The componentType from Home Screen API (e.g., "crypto", "hr-derby").
     * @param apiType Explicit API routing type from the token trailer.
     * @param cursor The pagination cursor from a previous response (null for first page).
     * @param limit Maximum items to return (null = server default).
     * @return [LoadMoreResult] with items and next cursor.
     */
    suspend fun loadMoreItems(
        componentType: String,
        apiType: String,
        cursor: String?,
        limit: Int?,
    ): LoadMoreResult
}
