package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository
import javax.inject.Inject

/**
 * Fetches a [ContentItem] for a parsed deep-link request.
 *
 * - **Program**: looked up by its trimmed program id.
 * - **Channel**: the channel's content item, looked up by its trimmed channel UUID.
 */
class ResolveDeepLinkUseCase @Inject constructor(
    private val playbackRepository: PlaybackRepository,
    private val channelRepository: ChannelRepository,
) {
    suspend operator fun invoke(request: DeepLinkRequest): Result<ContentItem> {
        // This when is an expression with no else, so a new DeepLinkRequest subtype will not
        // compile until handled here. Ids are trimmed so surrounding whitespace does not change
        // the lookup.
        return when (request) {
            is DeepLinkRequest.Program ->
                playbackRepository.getContentItem(request.programId.trim())
            is DeepLinkRequest.Channel ->
                channelRepository.getChannelContentItem(request.channelUuid.trim())
        }
    }
}
