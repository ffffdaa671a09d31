/*
 * Builds a reaction summary from three catalog fetches that run at once: items at two timetokens
 * and the set of ids for the user's channel.
 */
package app.chat

import app.content.ReactionSummary
import app.mapping.toDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class LoadReactionSummary(
  private val fromTimetoken: Long,
  private val toTimetoken: Long,
  private val repository: FavoritesRepository,
  private val channel: String,
) {
  suspend operator fun invoke(scope: CoroutineScope): ReactionSummary {
    val from = fromTimetoken.toString()
    val to = toTimetoken.toString()
    // This runs before any fetch starts and throws if the profile lookup fails.
    val uuid = repository.userProfileSource.fetchUserProfile(channel).getOrThrow().userId
    // All three fetches run in the caller's scope, and each await rethrows a failure from its
    // fetch.
    val fromDeferred = scope.async { FetchByTimetoken(repository, fromTimetoken)() }
    val toDeferred = scope.async { repository.catalogApi.fetchByTimetoken(toTimetoken) }
    val channelDeferred = scope.async { FetchByChannel(repository, uuid)() }
    val fromResponse = fromDeferred.await()
    val toResponse = toDeferred.await()
    val channelResponse = channelDeferred.await()
    val ids = channelResponse.items.map { it.id }.toSet()
    val fromItems = fromResponse.items.map { it.toDomain() }
    val toItems = toResponse.items.map { it.toDomain() }
    // Keys are the timetokens as strings, so if from = to = 5, the single key "5" holds the
    // toItems.
    return ReactionSummary(ids, mapOf(Pair(from, fromItems), Pair(to, toItems)))
  }
}
