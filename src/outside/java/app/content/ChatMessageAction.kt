/*
 * Records a typed action on a message, linked to it by channelId and messageTimetoken.
 */
package app.content

data class ChatMessageAction(
    val channelId: String,
    val messageTimetoken: Long,
    val actionTimetoken: Long,
    val publisherUserId: String?,
    val type: String,
    val value: String,
)
