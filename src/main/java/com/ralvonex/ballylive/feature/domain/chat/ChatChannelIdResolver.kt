package com.ralvonex.ballylive.feature.domain.chat

import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject

/**
 * Resolves the chat channel id for a [CrowdChatTarget]. Explicit [CrowdChatTarget.chatId]; else the
 * currently airing program of the live channel; else the chat id of the program's content item.
 */
class ChatChannelIdResolver @Inject constructor(
    private val playbackRepository: PlaybackRepository,
    private val homeRepository: HomeRepository,
) {
    /**
     * Empty string when no channel id can be derived.
     */
    suspend fun resolve(target: CrowdChatTarget): String {
        // A non-blank explicit chatId is returned even when programId is blank.
        target.chatId.takeIf { it.isNotBlank() }?.let { return it }
        // A blank programId yields "" before any lookup, even for a live channel.
        if (target.programId.isBlank()) return ""
        return try {
            if (target.isChannel) {
                val uuid = target.channelUuid.takeIf { it.isNotBlank() } ?: return ""
                homeRepository.getCurrentAiringProgram(uuid)?.chatId?.trim().orEmpty()
            } else {
                playbackRepository.getContentItem(target.programId).getOrThrow().chatId?.trim().orEmpty()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being turned into
            // "".
            throw e
        } catch (_: Exception) {
            ""
        }
    }
}
