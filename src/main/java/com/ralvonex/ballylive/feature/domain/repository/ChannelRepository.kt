package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo
import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * Repository for channel-related operations.
 */
interface ChannelRepository {
    /**
     * Get all available channels with their playback info.
     * @return List of channels with their playback info
     */
    suspend fun getAllChannels(): List<ChannelPlaybackInfo>

    /**
     * Get the first available channel that has playback info.
     * Returns ContentItem with valid playback URL for playback.
     * @return ContentItem with playback info, or null if no channel available
     */
    suspend fun getFirstChannelWithPlayback(): ContentItem?

    /**
     * Get ContentItem with playback info for a specific channel by its UUID.
     * @param uuid The channel UUID
     * @return Result with ContentItem if found and playback resolved, or failure with error message
     */
    suspend fun getChannelContentItem(uuid: String): Result<ContentItem>

    /**
     * Channel an unauthenticated user should be routed to.
     */
    suspend fun getDefaultChannelForNonAuth(): ChannelPlaybackInfo
}
