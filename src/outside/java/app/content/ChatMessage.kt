/*
 * Holds one channel message, keyed by channelId and timetoken, with its text, raw s_2 payload,
 * nullable publisher details, like state defaulting to none, and kind.
 */
package app.content

import com.google.gson.s_2

data class ChatMessage(
    val channelId: String,
    val timetoken: Long,
    val publisherUserId: String?,
    val text: String,
    val rawMessage: s_2,
    val publisherName: String?,
    val publisherAvatarUrl: String?,
    val likeCount: Int = 0,
    val isLikedByMe: Boolean = false,
    val myLikeActionTimetoken: Long? = null,
    val kind: MessageKind,
    val programStartTimeMillis: Long?,
)
