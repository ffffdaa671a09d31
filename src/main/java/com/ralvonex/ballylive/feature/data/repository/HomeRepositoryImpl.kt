/*
 * Builds the home screen's sections, their paged continuations and the in-player browsing rows
 * from a CMS page and catalog endpoints, shaping the content by whether the user is signed in.
 * Sign-in state is read fresh from the auth state flow on each call rather than cached.
 * getHomeSections turns each visible CMS component into a concurrent section build and keeps page
 * order. loadMoreItems fetches the next page for one component type by cursor. When a favorites
 * source is available, prospect items get catalog favorite counts merged into them.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.mapper.ProspectMappers
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.model.LoadMoreResult
import com.ralvonex.ballylive.feature.domain.model.withCatalogFavoriteCounts
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class HomeRepositoryImpl @Inject constructor(
    internal val api: ApiService,
    private val authRepository: AuthRepository,
    internal val favoritesRepository: FavoritesRepository
) : HomeRepository {

    /**
     * trimEnd strips any trailing slash, so the value handed to the prospect mapper ends without
     * one.
     */
    internal val baseUrl: String = "https://api-dev.example/".trimEnd('/')

    /**
     * first() takes the flow's current value and suspends until one is emitted, so each call
     * reflects sign-in state at that moment.
     */
    private suspend fun isAuthenticated(): Boolean =
        authRepository.authState.first() is AuthState.Authenticated

    /**
     * Yields null when signed out, so the favorites lookup is then made with a null id.
     */
    internal suspend fun authGlobalId(): String? =
        (authRepository.authState.first() as? AuthState.Authenticated)?.globalId

    override suspend fun getHomeSections(): List<HomeSection> = coroutineScope {
        val platform = "amazon_firetv"
        val authenticated = isAuthenticated()
        // The favorites lookup starts before the CMS page request so the two overlap, and only the
        // prospects section is handed this deferred.
        val catalogFavoritesDeferred = async {
            favoritesRepository.getCatalogFavoriteSourceOrNull(authGlobalId())
        }
        val page = api.getCmsPage("home")

        // Unknown components and the personal ones when signed out map to null and are dropped.
        // Awaiting in list order keeps CMS order even though the builds run concurrently. If any
        // build throws, coroutineScope cancels the rest and rethrows.
        val sections = page.data.body
            .filter { it.isVisibleOnPlatform("ctv") }
            .mapIndexed { index, dto ->
                when (dto.component) {
                    "cms.for-you" -> if (authenticated) async { forYouSection(platform, dto, index) } else null
                    "cms.recently-watched" -> if (authenticated) async { recentlyWatchedSection(platform, dto, index) } else null
                    "cms.all-channels" -> async { allChannelsSection(dto, platform, index) }
                    "cms.upcoming" -> async { upcomingSection(dto, authenticated, platform, index) }
                    "cms.watch-now" -> async { watchNowSection(dto, authenticated, platform, index) }
                    "cms.top-prospects-rehabs" -> async { topProspectsSection(platform, dto, catalogFavoritesDeferred, index) }
                    else -> null
                }
            }
            .filterNotNull()
            .map { it.await() }
            .filter { it.items.isNotEmpty() }

        sections
    }

    override suspend fun loadMoreItems(
        componentType: String,
        apiType: String,
        cursor: String?,
        limit: Int?
    ): LoadMoreResult {
        val platform = "amazon_firetv"
        val authenticated = isAuthenticated()

        // Prospects come from their own endpoint. With no favorites source the items pass through
        // unchanged, and missing pagination means no cursor and hasMore false.
        if (componentType == "cms.top-prospects-rehabs") {
            val response = api.getProspects(platform, limit, cursor)
            val rawMerged = with(ProspectMappers) { response.toContentItems(baseUrl) }
            val src = favoritesRepository.getCatalogFavoriteSourceOrNull(authGlobalId())
            val merged = src?.let { rawMerged.withCatalogFavoriteCounts(it) } ?: rawMerged
            return LoadMoreResult(
                items = merged,
                nextCursor = response.pagination?.nextCursor,
                hasMore = response.pagination?.hasMore ?: false
            )
        }

        // Any other component type, all-channels included, ends here with an empty, final result.
        val response = when (componentType) {
            "cms.for-you" -> api.getForYou(platform, true, limit, cursor, true)
            "cms.recently-watched" -> api.getRecentlyWatched(
                url = "/api/v3/catalog/recently-watched",
                type = apiType,
                platform = platform,
                limit = limit,
                cursor = cursor
            )
            "cms.upcoming" -> api.getUpcoming(
                url = CatalogEndpoints.upcoming(authenticated),
                type = apiType,
                platform = platform,
                limit = limit,
                cursor = cursor
            )
            "cms.watch-now" -> api.getWatchNow(
                url = CatalogEndpoints.watchNow(authenticated),
                type = apiType,
                platform = platform,
                limit = limit,
                cursor = cursor
            )
            else -> return LoadMoreResult(emptyList(), null, false)
        }

        // Only upcoming items are mapped with the upcoming flag set.
        val isUpcoming = componentType == "cms.upcoming"
        val mapped = response.data.map { with(ProgramMappers) { it.toContentItem(isUpcoming) } }
            .let { items ->
                if (componentType == "cms.recently-watched") {
                    // Recently watched keeps all non-linear items. A linear item stays only if its
                    // endTime is unknown or later than now. For example, a linear item that ended
                    // 1000 ms ago is dropped.
                    val now = System.currentTimeMillis()
                    items.filter { item ->
                        item.broadcastType != "linear" || item.endTime?.let { it > now } ?: true
                    }
                } else {
                    items
                }
            }

        return LoadMoreResult(
            items = mapped,
            nextCursor = response.pagination?.nextCursor,
            hasMore = response.pagination?.hasMore ?: false
        )
    }

    /**
     * Watch-now is always built and for-you only when signed in, both with a limit of 15.
     * listOfNotNull drops a null result or an absent for-you.
     */
    override suspend fun getInPlayerBrowsingSections(): List<HomeSection> = coroutineScope {
        val platform = "amazon_firetv"
        val authenticated = isAuthenticated()
        val limit = 15
        val watchNowDeferred = async { watchNowBrowsingSection(authenticated, platform, limit) }
        val forYouDeferred = if (authenticated) async { forYouBrowsingSection(platform, limit) } else null
        listOfNotNull(watchNowDeferred.await(), forYouDeferred?.await())
    }

    /**
     * Requests a single linear program for the channel and maps the first entry, returning null
     * when the response holds none.
     */
    override suspend fun getCurrentAiringProgram(channelUuid: String): ContentItem? {
        val response = api.getPrograms(
            perPage = 1,
            broadcastType = "linear",
            platform = "amazon_firetv",
            channelUuid = channelUuid,
        )
        val program = response.data.firstOrNull() ?: return null
        return with(ProgramMappers) { program.toContentItem() }
    }

}
