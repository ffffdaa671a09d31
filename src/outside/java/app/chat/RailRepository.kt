/*
 * Loads catalog rails for the current user, choosing signed-in or public endpoints from the auth
 * state and mapping API items into content items. loadRail dispatches on a rail id. The top
 * prospects rail is built by a helper and has the profile's favorites merged in. Four other ids
 * each go to their own API call, and an unknown id returns an empty page with no cursor.
 * isLoggedIn and getProfile both read only the first value of the auth state flow, after casting
 * the injected auth repository to AuthRepositoryImpl.
 */
package app.chat

import app.catalog.CatalogApi
import app.catalog.CatalogPage
import app.content.Authenticated
import app.content.ContentItem
import app.content.LoadMoreResult
import app.content.applyFavorites
import app.feed.AuthRepository
import app.rail.RailItemsHelper
import app.rail.RailMapper
import kotlinx.coroutines.flow.first

class RailRepository(
    val api: CatalogApi,
    val authRepository: AuthRepository,
    val favoritesRepository: FavoritesRepository
) {
    /**
     * trimEnd removes any trailing slashes before the base is passed to
     * RailItemsHelper.buildItems.
     */
    val baseUrl: String = "https://api-dev.streaming.example/".trimEnd('/')

    suspend fun getProfile(): String? {
        val state = (authRepository as AuthRepositoryImpl).authState.first()
        // Returns null whenever the current state is not Authenticated.
        return (state as? Authenticated)?.profileId
    }

    suspend fun getLinearItem(platform: String): ContentItem? {
        val linearPage = api.getCatalogItems(1, "linear", platform)
        // Requests a page of one linear item and returns null when that page is empty.
        val item = linearPage.items.firstOrNull() ?: return null
        return RailMapper.toContentItem(item, false)
    }

    suspend fun isLoggedIn(): Boolean {
        return (authRepository as AuthRepositoryImpl).authState.first() is Authenticated
    }

    suspend fun loadRail(
        railId: String,
        types: String?,
        cursor: String?,
        limit: Int?
    ): LoadMoreResult {
        val platform = "amazon_firetv"
        val isLoggedIn = isLoggedIn()
        
        // Specialized CMS Handlers
        if (railId == "cms.top-prospects-rehabs") {
            val response = api.getTopProspectsRehabs(platform, limit, cursor)
            
            val items = RailItemsHelper.buildItems(response, baseUrl)
            // The profile may be null when signed out. When no favorites come back, the items are
            // returned unchanged.
            val profile = getProfile() 
            val favorites = favoritesRepository.getFavorites(profile)
            val fixedItems = if (favorites != null) {
                applyFavorites(items, favorites)
            } else items

            val nextCursor = response.pagination?.nextCursor
            val hasMore = response.pagination?.hasMore ?: false

            return LoadMoreResult(fixedItems, nextCursor, hasMore)
        }

        // Cursor and limit pass straight through, so the same call serves both first and later
        // pages of each rail.
        val page: CatalogPage = when (railId) {
            "cms.watch-now" -> {
                val endpoint = if (isLoggedIn) "/api/v3/catalog/watch-now" else "/api/v3/public/catalog/watch-now"
                api.getWatchNow(endpoint, types, platform, limit, cursor)
            }
            "cms.for-you" -> {
                api.getForYou(platform, true, limit, cursor, true)
            }
            "cms.upcoming" -> {
                val endpoint = if (isLoggedIn) "/api/v3/catalog/upcoming" else "/api/v3/public/catalog/upcoming"
                api.getUpcoming(endpoint, types, platform, limit, cursor)
            }
            "cms.recently-watched" -> {
                api.getRecentlyWatched(types, platform, limit, cursor)
            }
            else -> return LoadMoreResult(emptyList(), null, false)
        }

        // Only the upcoming rail maps its items with the upcoming flag set.
        val isUpcoming = railId == "cms.upcoming"
        val fixedData = page.items.map { RailMapper.toContentItem(it, isUpcoming) }
        
        // Linear broadcasts that have already ended are dropped from the recently watched rail.
        val filteredData = if (railId == "cms.recently-watched") {
            val now = System.currentTimeMillis()
            // Example: with now at 1000, a linear item ending at 1000 or earlier is dropped. One
            // ending at 1001, or with no end time, is kept, and items of other broadcast types are
            // always kept.
            fixedData.filter { !(it.broadcastType == "linear" && it.endTime != null && it.endTime <= now) }
        } else {
            fixedData
        }

        val nextCursor = page.pagination?.nextCursor
        // A missing pagination block means no next cursor and no further pages.
        val hasMore = page.pagination?.hasMore ?: false

        return LoadMoreResult(filteredData, nextCursor, hasMore)
    }
}
