/*
 * Suspending lookups of playback details and content metadata for one program id.
 */
package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.PlaybackInfo

interface PlaybackRepository {
    suspend fun getPlayback(programId: String): Result<PlaybackInfo>

    suspend fun getContentItem(programId: String): Result<ContentItem>

    /**
     * Returns a plain Int, not a Result like the other two lookups.
     */
    suspend fun getWatchProgressOffset(programId: String): Int
}
