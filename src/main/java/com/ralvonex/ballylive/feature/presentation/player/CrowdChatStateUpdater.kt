/*
 * Writes each crowd chat result into the view model's crowd chat state: a success with messages
 * becomes Success, keeping only pending like timetokens still in the list, an empty list becomes
 * Empty, and a failure is logged and becomes Error.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps crowd chat results to the crowd chat UI state.
 */
internal class CrowdChatStateUpdater(
    private val viewModel: PlayerViewModel,
) : FlowCollector<Result<List<ChatMessage>>> {
    override suspend fun emit(value: Result<List<ChatMessage>>) {
        if (value.isSuccess) {
            val messages = value.getOrThrow()
            // Pending like actions exist only in a Success state, so any other state starts from
            // an empty set.
            val currentInProgress = (viewModel._crowdChatState.value as? CrowdChatUiState.Success)
                ?.likeActionInProgressTimetokens
                ?: emptySet()
            val validTimetokens = messages.map { it.timetoken }.toSet()
            
            // Keep only in-progress like actions whose messages are still present.
            viewModel._crowdChatState.value = if (messages.isEmpty()) {
                CrowdChatUiState.Empty
            } else {
                // For example, pending timetokens {5, 9} with messages at {5, 7} leave only {5}
                // pending.
                CrowdChatUiState.Success(
                    messages = messages,
                    likeActionInProgressTimetokens = currentInProgress.intersect(validTimetokens)
                )
            }
        }
        
        value.onFailure { e ->
            Log.e("PlayerViewModel", "Failed to load crowd chat", e)
            viewModel._crowdChatState.value = CrowdChatUiState.Error("")
        }
    }
}
