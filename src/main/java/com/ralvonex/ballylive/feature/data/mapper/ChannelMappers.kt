package com.ralvonex.ballylive.feature.data.mapper

import com.ralvonex.ballylive.feature.data.network.dto.ChannelItemDto
import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * Maps channel DTOs to domain models.
 * Handles the mapping of the unique identifiers (uuid, chatId, id).
 */
object ChannelMappers {

    /**
     * Maps a ChannelItemDto to ContentItem.
     *
     * A blank chatId is mapped to null; parameters not set here keep their defaults.
     *
     * @return ContentItem for navigation/playback
     */
    fun ChannelItemDto.toContentItem(): ContentItem {
        // playback!! throws NullPointerException when playback is null, so every mapped channel
        // needs one. azChannelId is null unless the id's string form parses as an Int.
        return ContentItem(
            id = id.toString(),
            uuid = uuid?.toString(),
            title = metadata?.title ?: name ?: "",
            subtitle = name ?: "",
            imageUrl = artwork?.get("16x9") ?: "",
            playbackInfo = with(PlaybackMappers) { playback!!.toCatalogPlayback() },
            isLive = true,
            chatId = chatId?.takeIf { it.isNotBlank() },
            viewerCountEntityId = id.toString().toIntOrNull(),
            channelName = name ?: "",
            brandName = brandName,
            isChannel = true,
            channelWhiteLogoUrl = artwork?.get("white_logo")
        )
    }
}
