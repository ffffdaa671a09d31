package com.ralvonex.ballylive.feature.domain.model

import com.google.gson.JsonElement

/**
 * One row in the chat timeline.
 *
 * - [isLikedByMe] tells whether the local fan has liked this message; the
 *   corresponding [myLikeActionTimetoken] is the timetoken of that like action.
 * - [kind] is [ChatMessageKind.PROGRAM_SEPARATOR] when this entry represents
 *   the start of a new live program.
 */
data class ChatMessage(
    val channelId: String,
    val timetoken: Long,
    val publisherUserId: String?,
    val text: String,
    /** Raw message payload. Treat as read-only. */
    val rawMessage: JsonElement,
    val publisherName: String? = null,
    val publisherAvatarUrl: String? = null,
    val likeCount: Int = 0,
    val isLikedByMe: Boolean = false,
    val myLikeActionTimetoken: Long? = null,
    val kind: ChatMessageKind = ChatMessageKind.COMMENT,
    /** Time when this message's program started; null when unknown. */
    val programStartTimeMillis: Long? = null
)
