package com.ralvonex.ballylive.feature.domain.model

/** An action attached to a chat message. */
data class ChatMessageAction(
    val channelId: String,
    val messageTimetoken: Long,
    val actionTimetoken: Long,
    val publisherUserId: String?,
    val type: String,
    val value: String
)
