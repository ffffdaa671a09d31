/*
 * Builds the home channels section: a deferred object wraps one channels request and turns the
 * response into a HOME_HUB section, and allChannelsSection creates that object and runs it at
 * once.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ChannelMappers
import com.ralvonex.ballylive.feature.data.network.dto.CmsComponentDto
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.HomeSectionType

/** `channels` strand; keeps only channels that have playback. */
private class ChannelsDeferred(
    private val homeRepository: HomeRepositoryImpl,
    private val component: CmsComponentDto,
    private val platform: String,
    private val index: Int,
) : () -> suspend () -> HomeSection {
    override fun invoke(): suspend () -> HomeSection {
        return {
            // The component's limit and the caller's platform are the only values that change the
            // request.
            val response = homeRepository.api.getChannels(
                limit = component.limit,
                platform = platform,
            )
            // Channels whose playback is null are dropped, so five returned channels with two
            // lacking playback give three items; index 2 gives the id channels_2.
            HomeSection(
                id = "channels_$index",
                title = component.name,
                type = HomeSectionType.HOME_HUB,
                items = response.data.mapNotNull { dto ->
                    if (dto.playback != null) with(ChannelMappers) { dto.toContentItem() } else null
                },
            )
        }
    }
}

/**
 * The first call only builds the suspend lambda and the second runs the request; nothing here
 * catches its exceptions, so they reach the caller.
 */
internal suspend fun HomeRepositoryImpl.allChannelsSection(component: CmsComponentDto, platform: String, index: Int): HomeSection =
    ChannelsDeferred(this, component, platform, index)()()
