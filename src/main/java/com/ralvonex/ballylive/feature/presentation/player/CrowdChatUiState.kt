package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ChatMessage

/**
 * Crowd chat UI state.
 */
sealed class CrowdChatUiState {
    /** Initial state. */
    data object Idle : CrowdChatUiState()

    /** Chat is loading. */
    data object Loading : CrowdChatUiState()

    /** Chat loaded with [messages]. */
    data class Success(
        val messages: List<ChatMessage>,
        /** Timetokens of messages with a like action in progress. */
        val likeActionInProgressTimetokens: Set<Long> = emptySet(),
    ) : CrowdChatUiState()

    /** Chat has no messages. */
    data object Empty : CrowdChatUiState()

    /** Chat failed with [message]. */
    data class Error(
        val message: String,
    ) : CrowdChatUiState()
}
