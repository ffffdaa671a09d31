/*
 * Serves channel data from the ApiService channel list. Playback-info lookups filter the DTOs
 * through toPlaybackInfoOrNull, while content-item lookups take the first channel with a playback
 * block and map it through ChannelMappers. Every call fetches the list again, so nothing is cached
 * here.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ChannelMappers
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository
import javax.inject.Inject

class ChannelRepositoryImpl @Inject constructor(
    private val api: ApiService,
) : ChannelRepository {

    override suspend fun getDefaultChannelForNonAuth(): ChannelPlaybackInfo {
        val response = api.getChannels()
        // Earlier unplayable entries are skipped, so this is the first channel that yields a
        // non-blank URL; an empty list or no playable channel throws.
        val playable = response.data.firstNotNullOfOrNull { it.toPlaybackInfoOrNull() }
        return playable ?: throw IllegalStateException("No playable channels found (all playback URLs empty).")
    }

    override suspend fun getAllChannels(): List<ChannelPlaybackInfo> {
        val response = api.getChannels()
        return response.data.mapNotNull { it.toPlaybackInfoOrNull() }
    }

    override suspend fun getChannelContentItem(uuid: String): Result<ContentItem> = runCatching {
        // The uuid is trimmed before the request, and the platform is named explicitly here. Any
        // failure, including no match, ends up inside the Result.
        val response = api.getChannels(uuid = uuid.trim(), platform = "amazon_firetv")
        val channel = response.data.firstOrNull { it.playback != null }
            ?: throw IllegalStateException("Channel not found or has no playback: $uuid")
        with(ChannelMappers) { channel.toContentItem() }
    }

    override suspend fun getFirstChannelWithPlayback(): ContentItem? {
        val response = api.getChannels()
        return response.data.firstOrNull { it.playback != null }?.let { with(ChannelMappers) { it.toContentItem() } }
    }
}
