/*
 * Builds a channels section from a CMS component by fetching channels for the platform, capped at
 * the component's limit, and keeping only the playable ones as content items; no pagination state
 * is passed.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ChannelMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData

internal suspend fun MilbRepositoryImpl.channelsSection(
    platform: String,
    component: CmsComponentDto,
    index: Int,
): MilbSectionData {
    val response = api.getChannels(
        platform = platform,
        limit = component.limit,
    )

    // The id embeds the position, so index 2 gives milb_channels_2 and two channel components get
    // distinct ids.
    return MilbSectionData(
        id = "milb_channels_$index",
        title = component.name,
        component = component.component,
        // Channels without playback info are skipped.
        contentItems = response.data.mapNotNull {
            if(it.playback != null) with(ChannelMappers) { it.toContentItem() } else null
        },
    )
}
