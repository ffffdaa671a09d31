package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.MilbZoneProgram

/**
 * Repository for MiLB Zone program data.
 *
 * Presents MiLB Zone programs as [MilbZoneProgram] domain models for the UI layer.
 */
interface MilbRepository {

    /**
     * Get MiLB Zone programs.
     *
     * @return List of [MilbZoneProgram] domain models, or empty list if no MiLB content
     */
    suspend fun getMilbZonePrograms(): List<MilbZoneProgram>

    /**
     * Get MiLB Zone content organized by dynamic sections.
     *
     * Each section may use a different UI component type:
     * - Component 1: portrait cards (MilbZoneProgram)
     * - Component 2: landscape cards (ContentItem)
     */
    suspend fun getMilbZoneSections(): List<MilbSectionData>

    /**
     * Get currently airing MiLB content.
     *
     * @return List of [ContentItem]s representing the current or next scheduled airing,
     *         or empty list if none is available
     */
    suspend fun getAiringMilbContent(): List<ContentItem>

    /**
     * Load more items for a MiLB section via cursor-based pagination.
     *
     * @param componentType The componentType (e.g., "screen-zonenavigationscreencollectionone")
     * @param apiType Optional API type hint
     * @param cursor The pagination cursor from the previous response, or null if first call
     * @param limit Number of items to return per page, or null for default
     * @return [MilbLoadMoreResult] with items and the next cursor (null = no more pages)
     */
    suspend fun loadMoreMilbItems(
        componentType: String?,
        apiType: String,
        cursor: String?,
        limit: Int?,
    ): MilbLoadMoreResult
}
