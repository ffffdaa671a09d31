/*
 * Resolves a chat channel id for a crowd chat target and drives the crowd chat state from it: a
 * blank id sets Empty and stops, otherwise Loading is set before CrowdChatStateUpdater handles
 * each result.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.chat.CrowdChatTarget

/**
 * Resolves the chat channel for a crowd chat target and observes its messages.
 */
internal class CrowdChatLoader(
    private val viewModel: PlayerViewModel,
) {
    suspend operator fun invoke(target: CrowdChatTarget) {
        val channelId = viewModel.chatChannelIdResolver.resolve(target)
        if (channelId.isBlank()) {
            viewModel._crowdChatState.value = CrowdChatUiState.Empty
            return
        }
        
        viewModel._crowdChatState.value = CrowdChatUiState.Loading
        
        // Suspends until the flow completes or the caller is cancelled.
        viewModel.chatRepository.observeCrowdChat(channelId)
            .collect(CrowdChatStateUpdater(viewModel))
    }
}
