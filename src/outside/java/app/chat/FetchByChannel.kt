/*
 * Runs the repository catalog API's fetch for one fixed channel.
 */
package app.chat

internal class FetchByChannel(
  private val repository: FavoritesRepository,
  private val channel: String,
) {
  suspend operator fun invoke() = repository.catalogApi.fetchByChannel(channel)
}
