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
            contentId = id.toString(),
            uuid = uuid?.toString(),
            title = metadata?.title ?: name ?: "",
            eventTitle = name ?: "",
            imageUrl = artwork?.get("16x9") ?: "",
            playback = with(PlaybackMappers) { playback!!.toCatalogPlayback() },
            canStartOver = true,
            chatId = chatId?.takeIf { it.isNotBlank() },
            azChannelId = id.toString().toIntOrNull(),
            channelName = name ?: "",
            brandName = brandName,
            isChannel = true,
            whiteLogoUrl = artwork?.get("white_logo")
        )
    }
}
