/*
 * Implements ContentRepository for injection. getDetails builds its ContentDetails from the
 * requested id alone, with fixed subtitle and description text.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.model.ContentDetails
import com.ralvonex.ballylive.feature.domain.model.PlaybackInfo
import com.ralvonex.ballylive.feature.domain.repository.ContentRepository
import javax.inject.Inject

class ContentRepositoryImpl @Inject constructor(
    private val api: ApiService
) : ContentRepository {

    /**
     * For id "42" the result has id "42" and title "Content 42". Because ContentDetails is a data
     * class, the same id always gives an equal value.
     */
    override suspend fun getDetails(contentId: String): ContentDetails {
        // Stub details; the API is not queried yet
        return ContentDetails(
            id = contentId,
            title = "Content $contentId",
            subtitle = "Stub details",
            description = "Replace with real details from API."
        )
    }

    override suspend fun getPlaybackInfo(contentId: String): PlaybackInfo {
        TODO("Provide the return value")
    }
}
