/*
 * Runs the network half of a crowd-chat like tap after PlayerViewModel.onCrowdChatLikeToggle has
 * marked the message in progress. It chooses unlike or like from the tapped snapshot, patches the
 * live message list through updateCrowdChatMessage, and releases the mark through
 * setCrowdChatLikeInProgress.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import com.ralvonex.ballylive.core.analytics.event.ChatMessageReacted
import com.ralvonex.ballylive.feature.domain.model.ChatMessage

/**
 * Likes or unlikes a crowd-chat message through the chat repository and, on success,
 * tracks the reaction and updates the message's like state; failures are logged.
 * The message's in-progress flag is always cleared when done.
 */
internal suspend fun PlayerViewModel.toggleCrowdChatLike(message: ChatMessage) {
        try {
            if (message.isLikedByMe) {
                // Without a stored like action timetoken there is nothing to remove; the return
                // still passes through finally, so the message is not left locked.
                val actionTimetoken = message.myLikeActionTimetoken ?: return
                chatRepository.unlikeMessage(message.channelId, message.timetoken, actionTimetoken)
                    .onSuccess {
                        analyticsTracker.track(ChatMessageReacted("dislike"))
                        updateCrowdChatMessage(message.timetoken) {
                            // The transform sees the message as it is now, not the tapped
                            // snapshot, so an already-unliked message is kept as is; the count is
                            // floored at zero, so 0 stays 0.
                            if (!it.isLikedByMe) it
                            else it.copy(
                                likeCount = (it.likeCount - 1).coerceAtLeast(0),
                                isLikedByMe = false,
                                myLikeActionTimetoken = null,
                            )
                        }
                    }
                    .onFailure { Log.e("PlayerViewModel", "Failed to unlike crowd chat message", it) }
            } else {
                chatRepository.likeMessage(message.channelId, message.timetoken)
                    .onSuccess { reaction ->
                        analyticsTracker.track(ChatMessageReacted("like"))
                        updateCrowdChatMessage(message.timetoken) {
                            // Same guard for likes: an already-liked message is left alone,
                            // otherwise the count rises by one and the new action timetoken is
                            // kept for a later unlike.
                            if (it.isLikedByMe) it
                            else it.copy(
                                likeCount = it.likeCount + 1,
                                isLikedByMe = true,
                                myLikeActionTimetoken = reaction.actionTimetoken,
                            )
                        }
                    }
                    .onFailure { Log.e("PlayerViewModel", "Failed to like crowd chat message", it) }
            }
        } finally {
            setCrowdChatLikeInProgress(message.timetoken, false)
        }
    }
