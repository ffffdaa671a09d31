/*
 * Runs the catalog API's timetoken action fetch for one fixed timetoken.
 */
package app.chat

internal class FetchTimetokenAction(
  private val repository: FavoritesRepository,
  private val timetoken: Long,
) {
  suspend operator fun invoke() = repository.catalogApi.fetchTimetokenAction(timetoken)
}
