/*
 * Adds a "likes" reaction to one message on a PubNub channel and returns it as the app's action
 * model.
 */
package app.chat

import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import app.content.ChatMessageAction

internal class LikeMessageAction(
  private val repository: ChatRepositoryImpl,
  private val channel: String,
  private val timetoken: Long,
) {
  suspend operator fun invoke(): ChatMessageAction {
    // A fresh grant is fetched on every call to build the PubNub client.
    val chatAccess = repository.fetchChatGrant()
    val pubNub = repository.getPubNub(chatAccess)
    val action = PNMessageAction("reactions", "likes", timetoken)
    val result = pubNub.addMessageAction(channel, action).sync()
    // A response without an action timetoken throws IllegalStateException, because
    // RemoveMessageAction needs that value to delete the like.
    return ChatMessageAction(
      channel = channel,
      uuid = result.uuid,
      type = result.type,
      value = result.value,
      messageTimetoken = result.messageTimetoken,
      actionTimetoken = checkNotNull(result.actionTimetoken) {
        "PubNub like response omitted action timetoken"
      },
    )
  }
}
