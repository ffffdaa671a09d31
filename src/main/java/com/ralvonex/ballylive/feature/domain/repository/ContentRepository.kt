/*
 * Declares suspending lookups, keyed by content id, that the data layer implements for domain
 * code.
 */
package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ContentDetails
import com.ralvonex.ballylive.feature.domain.model.PlaybackInfo

interface ContentRepository {
    suspend fun getDetails(contentId: String): ContentDetails
    suspend fun getPlaybackInfo(contentId: String): PlaybackInfo
}
