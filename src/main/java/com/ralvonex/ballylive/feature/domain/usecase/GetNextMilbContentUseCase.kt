/*
 * Picks what plays after the current item: the earliest other airing MiLB game, or else the first
 * channel with playback, returned as a sealed Result.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository
import com.ralvonex.ballylive.feature.domain.repository.MilbRepository
import javax.inject.Inject

class GetNextMilbContentUseCase @Inject constructor(
    private val milbRepository: MilbRepository,
    private val channelRepository: ChannelRepository
) {

    sealed class Result {
        data class MilbGame(val item: ContentItem) : Result()
        data class DefaultChannel(val item: ContentItem) : Result()
        data class Error(val message: String) : Result()
    }

    suspend operator fun invoke(currentItem: ContentItem): Result {
        return try {
            val airingItems = milbRepository.getAiringMilbContent()

            // A null startTime counts as Long.MAX_VALUE, so untimed games rank last; for example,
            // times 100, null and 50 pick 50.
            val nextGame = airingItems
                .filter { it.milbLevel != null && it.id != currentItem.id }
                .minByOrNull { it.startTime ?: Long.MAX_VALUE }

            if (nextGame != null) return Result.MilbGame(nextGame)

            // Reached when no other airing MiLB game remains, including when the list is empty.
            val defaultChannel = channelRepository.getFirstChannelWithPlayback()
                ?: return Result.Error("No playable channels found")

            Result.DefaultChannel(defaultChannel)
        } catch (e: Exception) {
            // Exceptions from either repository become Error, with fallback text when the message
            // is null.
            Result.Error(e.message ?: "Failed to find next content")
        }
    }
}
