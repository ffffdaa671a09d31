/*
 * Builds the home screen's opening sections by starting the watch-now request and, for signed-in
 * users only, a single linear item request as concurrent coroutines in the caller's scope, then
 * awaiting both. The watch-now section carries pagination state so that later pages load through
 * the matching rail id. The live game section holds one item. The result keeps positions: it
 * always has two entries, and the second is null when the user is signed out or no linear item is
 * found.
 */
package app.chat

import app.content.HomeSection
import app.content.RailType
import app.content.SectionPaginationState
import app.rail.RailMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class RailListFetcher(private val repository: RailRepository) {

    /**
     * Declared as an extension on CoroutineScope so that both async blocks run as children of the
     * caller's scope. A failure in either block is rethrown when it is awaited.
     */
    suspend fun CoroutineScope.fetch(): List<HomeSection?> {
        val isLoggedIn = repository.isLoggedIn()
        val platform = "amazon_firetv"

        val watchNowDeferred = async {
            val endpoint = if (isLoggedIn) "/api/v3/catalog/watch-now" else "/api/v3/public/catalog/watch-now"
            val page = repository.api.getWatchNow(endpoint, "linear,milb_zone,live", platform, 15)
            val items = page.items.map { RailMapper.toContentItem(it, false) }
            // An empty page produces a null section rather than an empty rail.
            if (items.isEmpty()) return@async null
            
            val nextCursor = page.pagination?.nextCursor
            val hasMore = page.pagination?.hasMore ?: false
            // The rail id matches the cms.watch-now branch of RailRepository.loadRail, so loading
            // more for this section goes through that branch with the same types and limit.
            val pagination = SectionPaginationState(nextCursor, hasMore, false, "cms.watch-now", "linear,milb_zone,live", 15)
            
            HomeSection(
                id = "watch_now_0",
                title = "Watch Now",
                type = RailType.HOME_HUB,
                items = items,
                paginationState = pagination
            )
        }

        // The second section is only loaded for signed-in users.
        val liveGameDeferred = if (isLoggedIn) {
            async {
                val linearItem = repository.getLinearItem(platform) ?: return@async null
                HomeSection(
                    id = "cms.upcoming",
                    title = "Live Game",
                    type = RailType.HOME_HUB,
                    items = listOf(linearItem)
                )
            }
        } else null

        // Awaits in order, so watch-now comes first and live game second.
        return awaitList(
            watchNowDeferred.await(),
            liveGameDeferred?.await()
        )
    }

    private fun awaitList(vararg sections: HomeSection?): List<HomeSection?> {
        return sections.toList()
    }
}
