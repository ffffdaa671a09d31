/*
 * Works with the timetoken pair kept from LikeMessageAction's result, building the client from a
 * freshly fetched grant.
 */
package app.chat

/**
 * Removes a PubNub action by action timetoken.
 */
internal class RemoveMessageAction(
  private val repository: ChatRepositoryImpl,
  private val channel: String,
  private val messageTimetoken: Long,
  private val actionTimetoken: Long,
) {
  suspend operator fun invoke() {
    val chatAccess = repository.fetchChatGrant()
    val pubNub = repository.getPubNub(chatAccess)
    // Blocks until PubNub confirms the removal and throws on failure.
    pubNub.removeMessageAction(channel, messageTimetoken, actionTimetoken).sync()
  }
}
