/*
 * Loads minor league ("milb") catalog content from ApiService and turns program DTOs into domain
 * items for MilbRepository. getMilbZoneSections reads a CMS page, keeps blocks visible on "ctv",
 * and starts one async loader per known component inside a coroutineScope, skipping personalised
 * components for signed-out users. The results are awaited in page order and empty sections are
 * dropped. loadMoreMilbItems pages through a single component using the caller's cursor and limit,
 * copying the response pagination into a MilbLoadMoreResult. Auth state is read once per call from
 * the first authState emission, and the repository itself is passed to MilbRecentlyWatchedSection
 * and MilbProspectsSection, which is why several members are internal.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers.toContentItem
import com.ralvonex.ballylive.feature.data.mapper.ProspectMappers.toContentItems
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.CatalogEndpoints
import com.ralvonex.ballylive.feature.data.network.dto.ProgramItemDto
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.MilbZoneProgram
import com.ralvonex.ballylive.feature.domain.model.withCatalogFavoriteCounts
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository
import com.ralvonex.ballylive.feature.domain.repository.MilbLoadMoreResult
import com.ralvonex.ballylive.feature.domain.repository.MilbRepository
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class MilbRepositoryImpl @Inject constructor(
    internal val api: ApiService,
    private val authRepository: AuthRepository,
    internal val favoritesRepository: FavoritesRepository,
) : MilbRepository {

    /**
     * The trailing slash is trimmed so that the "$baseUrl/api/..." templates in toMilbZoneProgram
     * produce a single slash.
     */
    internal val baseUrl = "https://api-dev.example/".trimEnd('/')

    /**
     * Takes only the current auth state rather than observing it, and returns true only for
     * AuthState.Authenticated.
     */
    private suspend fun isAuthenticated(): Boolean =
        authRepository.authState.first() is AuthState.Authenticated

    override suspend fun getMilbZonePrograms(): List<MilbZoneProgram> {
        val response = api.getPrograms(
            broadcastType = "milb_zone",
            platform = "amazon_firetv"
        )
        // Maps through toMilbZoneProgram with isFromUpcoming false, so programs where both teams
        // are known get the team-preview image.
        return response.data.map { it.toMilbZoneProgram() }
    }

    override suspend fun getAiringMilbContent(): List<ContentItem> {
        val response = api.getPrograms(
            broadcastType = "milb_zone",
            platform = "amazon_firetv"
        )
        // Sends the same query as getMilbZonePrograms, but maps directly to ContentItem, so the
        // original imageUrl is kept.
        return response.data.map { it.toContentItem() }
    }

    override suspend fun getMilbZoneSections(): List<MilbSectionData> = coroutineScope {
        val platformTarget = "amazon_firetv"
        val isAuthenticated = isAuthenticated()

        // The favorites lookup starts before the CMS request so the two overlap. Only the
        // prospects section receives and awaits this deferred.
        val favoritesSourceDeferred = async { favoritesRepository.getCatalogFavoriteSourceOrNull(authGlobalId()) }

        val cmsResponse = api.getCmsPage("milb-zone")
        val apiSections = cmsResponse.data.body.filter { it.isVisibleOnPlatform("ctv") }

        // Sections are loaded in parallel; personalised ones only for signed-in users
        val sectionDeferreds = apiSections.mapIndexed { index, item ->
            val deferred: Deferred<MilbSectionData>? = when (item.component) {
                "cms.for-you" -> if (isAuthenticated) {
                    // Each section loader is a child of this coroutineScope. If one fails, the
                    // scope cancels the others and the exception propagates out of
                    // getMilbZoneSections.
                    async { forYouSection(platformTarget, item, index) }
                } else null

                "cms.recently-watched" -> if (isAuthenticated) {
                    async { MilbRecentlyWatchedSection(this@MilbRepositoryImpl, platformTarget, item, index)() }
                } else null

                "cms.all-channels" -> async { channelsSection(platformTarget, item, index) }

                "cms.upcoming" -> async { upcomingSection(platformTarget, item, index, isAuthenticated) }

                "cms.watch-now" -> async { watchNowSection(platformTarget, item, index, isAuthenticated) }

                "cms.top-prospects-rehabs" -> async {
                    MilbProspectsSection(this@MilbRepositoryImpl, platformTarget, item, favoritesSourceDeferred, index)()
                }

                else -> null
            }
            // The deferred is null for unknown components, and for personalised components when
            // the user is signed out. The component name in the pair is not used when awaiting.
            item.component to deferred
        }

        // Awaiting in list order keeps the CMS page order, whatever order the loads finish in. A
        // section is kept only if it has at least one program or content item.
        sectionDeferreds.mapNotNull { (_, deferred) -> deferred?.await() }.filter { section ->
            section.programs.isNotEmpty() || section.contentItems.isNotEmpty()
        }
    }

    override suspend fun loadMoreMilbItems(
        componentType: String?,
        apiType: String,
        cursor: String?,
        limit: Int?
    ): MilbLoadMoreResult {
        val platformTarget = "amazon_firetv"
        val isAuthenticated = isAuthenticated()

        // A null or unrecognised componentType falls to the else branch, which returns no items
        // and hasMore false.
        return when (componentType) {
            "cms.top-prospects-rehabs" -> {
                val response = api.getProspects(
                    platform = platformTarget,
                    limit = limit,
                    cursor = cursor
                )
                val items = response.toContentItems(baseUrl)
                // Runs only after the prospects page has arrived. A null favorites source leaves
                // the items without favorite counts merged in.
                val favoritesMap = favoritesRepository.getCatalogFavoriteSourceOrNull(authGlobalId())
                val mergedItems = if (favoritesMap != null) items.withCatalogFavoriteCounts(favoritesMap) else items
                MilbLoadMoreResult(
                    contentItems = mergedItems,
                    nextCursor = response.pagination?.nextCursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }

            "cms.for-you" -> {
                val response = api.getForYou(
                    platform = platformTarget,
                    includeSavedPrograms = true,
                    limit = limit,
                    cursor = cursor,
                    includeStats = true
                )
                val items = response.data.map { it.toContentItem() }
                MilbLoadMoreResult(
                    contentItems = items,
                    nextCursor = response.pagination?.nextCursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }

            "cms.recently-watched" -> {
                val response = api.getRecentlyWatched(
                    url = "/api/v3/catalog/recently-watched",
                    type = apiType,
                    includeStats = true,
                    platform = platformTarget,
                    limit = limit,
                    cursor = cursor
                )
                // The current time is taken once, so every item is compared against the same
                // instant. For example, a "linear" item with endTime 1000 is removed when now is
                // 2000. Items with a null endTime are kept.
                val now = System.currentTimeMillis()
                // Drop linear broadcasts that have already ended
                val items = response.data.map { it.toContentItem() }
                    .filter { !(it.broadcastType == "linear" && it.endTime != null && it.endTime <= now) }
                MilbLoadMoreResult(
                    contentItems = items,
                    nextCursor = response.pagination?.nextCursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }

            "cms.watch-now" -> {
                val response = api.getWatchNow(
                    url = CatalogEndpoints.watchNow(isAuthenticated),
                    type = apiType,
                    platform = platformTarget,
                    limit = limit,
                    cursor = cursor
                )
                // Watch-now and upcoming results are returned as programs rather than
                // contentItems, so the team levels and IDs are preserved.
                MilbLoadMoreResult(
                    programs = response.data.map { it.toMilbZoneProgram(isFromUpcoming = false) },
                    nextCursor = response.pagination?.nextCursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }

            "cms.upcoming" -> {
                val response = api.getUpcoming(
                    url = CatalogEndpoints.upcoming(isAuthenticated),
                    type = apiType,
                    platform = platformTarget,
                    limit = limit,
                    cursor = cursor
                )
                MilbLoadMoreResult(
                    programs = response.data.map { it.toMilbZoneProgram(isFromUpcoming = true) },
                    nextCursor = response.pagination?.nextCursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }

            else -> MilbLoadMoreResult(nextCursor = null, hasMore = false)
        }
    }

    /**
     * Returns null whenever the current state is not AuthState.Authenticated.
     */
    internal suspend fun authGlobalId(): String? {
        val authState = authRepository.authState.first()
        return (authState as? AuthState.Authenticated)?.globalId
    }

    /**
     * Builds the base item with toContentItem(isFromUpcoming), then swaps in a matchup image only
     * when both team IDs are present. The team levels are taken from level.name and are null if
     * milb, the team or the level is missing.
     */
    internal fun ProgramItemDto.toMilbZoneProgram(isFromUpcoming: Boolean = false): MilbZoneProgram {
        var content = toContentItem(isFromUpcoming)

        val homeid = this.milb?.homeTeam?.id
        val awayid = this.milb?.awayTeam?.id

        // Team matchup artwork is only available when both teams are known
        if (homeid != null && awayid != null) {
            // For example, away ID 12 and home ID 34 give a path ending in
            // "team-preview?away=12&home=34&ratio=16x9".
            val previewUrl = "$baseUrl/api/v3/public/catalog/images/milb/team-preview" +
                    "?away=$awayid&home=$homeid&ratio=16x9"

            content = content.copy(imageUrl = previewUrl)
        }

        return MilbZoneProgram(
            content = content,
            homeLevel = this.milb?.homeTeam?.level?.name,
            awayLevel = this.milb?.awayTeam?.level?.name,
            homeTeamId = homeid,
            awayTeamId = awayid
        )
    }

}
