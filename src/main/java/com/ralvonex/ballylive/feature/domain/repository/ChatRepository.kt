package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.ChatAccess
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ChatMessageAction
import kotlinx.coroutines.flow.Flow

/**
 * Contract for fetching and liking crowd-chat messages over the
 * PubNub real-time channel.
 */
interface ChatRepository {

    /**
     * Get the user's permissions and PubNub connection for chat.
     *
     * When [refresh] is `true` the access is fetched again instead of
     * reusing a previously obtained one.
     */
    suspend fun getChatAccess(refresh: Boolean = false): Result<ChatAccess>

    /**
     * Tear down the current PubNub connection.
     */
    fun close()

    /**
     * Observe live crowd-chat messages for the given asset.
     *
     * Each emitted [Result] carries a list of [ChatMessage]s.
     *
     * The caller MUST call [getChatAccess] before collecting.
     *
     * @param channelId The asset ID (PubNub-side channel)
     * @param historyLimit Backfill message count.
     */
    fun observeCrowdChat(
        channelId: String,
        historyLimit: Int = DEFAULT_HISTORY_LIMIT,
    ): Flow<Result<List<ChatMessage>>>

    /**
     * messageTimetoken identifies the message within channelId, the same asset ID passed to
     * observeCrowdChat.
     */
    suspend fun likeMessage(
        channelId: String,
        messageTimetoken: Long,
    ): Result<ChatMessageAction>

    /**
     * The like to remove needs both timetokens: the message's and the like action's.
     */
    suspend fun unlikeMessage(
        channelId: String,
        messageTimetoken: Long,
        actionTimetoken: Long,
    ): Result<Unit>

    companion object {
        // Default backfill for observeCrowdChat. A larger value pulls more history each time
        // collection starts.
        const val DEFAULT_HISTORY_LIMIT = 300
    }
}
