/*
 * Streams a channel's image messages into a producer, each time as the full list with likes
 * counted. The grant and client are loaded first, and a failure at either step sends one failure
 * and closes the stream. Up to 300 history messages and their actions then seed two maps. The maps
 * are shared with the ChangeChannel listeners, and after each change the whole state is sent
 * again.
 */
package app.chat

import app.content.ChatAccess
import app.content.ChatMessageAction
import app.content.ImageMessage
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

internal class SubscribeChannel(
  private val repository: ChatRepositoryImpl,
  private val channel: String,
) {
  /**
   * Shared with the listeners so that history seeding and live updates never modify the maps at
   * the same time.
   */
  private val lock = Any()

  suspend operator fun invoke(producer: ProducerScope<Result<List<ImageMessage>>>) {
    val chatAccess = repository.loadChatGrant().getOrElse { error ->
      producer.trySend(Result.failure(error))
      producer.close()
      return
    }
    val pubNub = try {
      repository.getPubNub(chatAccess)
    } catch (error: CancellationException) {
      throw error
    } catch (error: Throwable) {
      producer.trySend(Result.failure(error))
      producer.close()
      return
    }
    // Keyed by message timetoken in insertion order, so a repeated message replaces the earlier
    // entry.
    val messages = linkedMapOf<Long, ImageMessage>()
    // Message timetoken maps to action timetoken maps to action, so a repeated action overwrites
    // itself and is not counted twice.
    val actions = linkedMapOf<Long, MutableMap<Long, ChatMessageAction>>()
    val history = repository.loadChannelHistory(
      service = pubNub,
      channel = channel,
      count = 300,
    )
    history.onSuccess { page ->
      synchronized(lock) {
        page.items.forEach { message ->
          messages[message.timetoken] = message
        }
        page.metadata.forEach { (timetoken, receivedActions) ->
          val byActionTimetoken = actions.getOrPut(timetoken) { linkedMapOf() }
          receivedActions.forEach { action ->
            byActionTimetoken[action.actionTimetoken] = action
          }
        }
      }
      deliverState(repository, lock, messages, producer, actions, chatAccess)
    }
    // A history failure is reported without closing the stream, and the live subscription still
    // starts.
    history.onFailure { error ->
      producer.trySend(Result.failure(error))
    }

    val subscription = pubNub.channel(channel).subscription()
    val messageListener = ChangeChannel(
      repository = repository,
      lock = lock,
      messages = messages,
      producer = producer,
      actions = actions,
      chatAccess = chatAccess,
    )
    subscription.onMessage = messageListener
    subscription.onMessageAction = ChangeChannel(
      repository = repository,
      lock = lock,
      messages = actions,
      producer = producer,
      actions = messages,
      chatAccess = chatAccess,
    )
    subscription.subscribe()

    // Suspends until the stream is closed or cancelled, then unsubscribes so no listener keeps
    // writing.
    producer.awaitClose { subscription.unsubscribe() }
  }

  fun deliverState(
    repository: ChatRepositoryImpl,
    lock: Any,
    map: LinkedHashMap<Long, ImageMessage>,
    producer: ProducerScope<Result<List<ImageMessage>>>,
    map1: Map<Long, MutableMap<Long, ChatMessageAction>>,
    access: ChatAccess,
  ) {
    // Likes are counted under the lock so the maps cannot change mid-count. The send happens
    // outside the lock, and trySend drops the list if the channel is full or closed.
    val list = synchronized(lock) { repository.countLikes(map, map1, access.userId) }
    producer.trySend(Result.success(list))
  }
}
