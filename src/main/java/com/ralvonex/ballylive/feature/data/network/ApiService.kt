/*
 * Declares the Retrofit contract for the app's backend, where each suspend method maps to one HTTP
 * call under /api/v3 and Retrofit builds the request from the annotations and converts the reply
 * into the declared return type. Nullable query parameters left null are dropped from the URL, so
 * callers pass only the filters they need. Several /public/ paths have a twin without that
 * segment. Three listing methods take their path at call time through @Url. Methods returning a
 * DTO throw an HttpException on a non-2xx status, while those returning Response let the caller
 * inspect the status instead.
 */
package com.ralvonex.ballylive.feature.data.network

import com.ralvonex.ballylive.feature.data.network.dto.AddFavoritePlayersRequest
import com.ralvonex.ballylive.feature.data.network.dto.AddFavoriteTeamsRequest
import com.ralvonex.ballylive.feature.data.network.dto.ChannelsResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.ChatGrantRequestDto
import com.ralvonex.ballylive.feature.data.network.dto.ChatGrantResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.CmsPageResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.CoinBalanceResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.CountriesResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.EpgCatalogResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.FavoriteActionResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.FavoritePlayersResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.FavoriteTeamsResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.GuestChatGrantRequestDto
import com.ralvonex.ballylive.feature.data.network.dto.ProgramItemDto
import com.ralvonex.ballylive.feature.data.network.dto.ProgramWatchRequest
import com.ralvonex.ballylive.feature.data.network.dto.ProgramWatchResponse
import com.ralvonex.ballylive.feature.data.network.dto.ProgramsResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.ProspectByTeamResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.ProspectsResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.RemoveFavoritePlayersRequest
import com.ralvonex.ballylive.feature.data.network.dto.RemoveFavoriteTeamRequest
import com.ralvonex.ballylive.feature.data.network.dto.SaveProgramRequest
import com.ralvonex.ballylive.feature.data.network.dto.SavedProgramsResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.StrapiPageResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.UserProfileResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.UserProfileStatisticsDto
import com.ralvonex.ballylive.feature.data.network.dto.WebSocketTokenDto
import com.google.gson.JsonElement

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit generates the implementation at runtime, and every method is suspend, so it must be
 * called from a coroutine. Every path starts with a slash, which makes Retrofit resolve it from
 * the host root and ignore any path segment in the base URL.
 */
interface ApiService {

    // ── Catalog ───────────────────────────────────────────────────────────────

    @GET("/api/v3/public/catalog/programs")
    suspend fun getPrograms(
        @Query("id") id: String? = null,
        @Query("is_viewable") isViewable: Int? = null,
        @Query("is_airing") isAiring: Int? = null,
        @Query("is_live") isLive: Int? = null,
        @Query("is_upcoming") isUpcoming: Int? = null,
        @Query("until") untilHours: Int? = null,
        @Query("broadcast_type") broadcastType: String? = null,
        @Query("platform") platform: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("status") status: String? = null,
        @Query("include_variants") includeVariants: String? = null,
        @Query("channel_uuid") channelUuid: String? = null,
        @Query("brand_id") brandId: String? = null,
        @Query("title") title: String? = null,
        @Query("event_id") eventId: String? = null,
        @Query("asset_id") assetId: String? = null,
        @Query("game_id") gameId: String? = null,
        @Query("team") team: String? = null,
        @Query("home_team") homeTeam: String? = null,
        @Query("away_team") awayTeam: String? = null,
        @Query("level") level: String? = null,
        @Query("league") league: String? = null,
        @Query("division") division: String? = null,
        @Query("venue") venue: String? = null,
        @Query("on_channel") onChannel: String? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): ProgramsResponseDto

    /**
     * programId is URL-encoded into the path, and platform is left out of the URL when it is null.
     */
    @GET("/api/v3/public/catalog/programs/{programId}")
    suspend fun getProgram(
        @Path("programId") programId: String,
        @Query("platform") platform: String? = null,
    ): ProgramItemDto

    /**
     * Uses the same path shape and return type as getProgram minus the /public/ segment, so both
     * decode to ProgramItemDto and a caller can switch between them without changing its parsing.
     */
    @GET("/api/v3/catalog/programs/{programId}")
    suspend fun getProgramAuthenticated(
        @Path("programId") programId: String,
        @Query("platform") platform: String? = null,
    ): ProgramItemDto

    /**
     * Every filter defaults to null and is then omitted. hasChat and includeVariants are strings,
     * so the caller chooses the exact text that is sent.
     */
    @GET("/api/v3/public/catalog/channels")
    suspend fun getChannels(
        @Query("limit") limit: Int? = null,
        @Query("id") id: String? = null,
        @Query("uuid") uuid: String? = null,
        @Query("name") name: String? = null,
        @Query("platform") platform: String? = null,
        @Query("has_chat") hasChat: String? = null,
        @Query("include_variants") includeVariants: String? = null,
    ): ChannelsResponseDto

    /**
     * The url is resolved against the base URL, so a relative path such as one from
     * CatalogEndpoints.watchNow works here. includeStats is always sent, as true unless
     * overridden, while limit and cursor disappear when null.
     */
    @GET
    suspend fun getWatchNow(
        @Url url: String,
        @Query("type") type: String,
        @Query("includeStats") includeStats: Boolean = true,
        @Query("platform") platform: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): ProgramsResponseDto

    /**
     * Takes the same parameters as getWatchNow, so the two calls differ only by the url the caller
     * passes.
     */
    @GET
    suspend fun getUpcoming(
        @Url url: String,
        @Query("type") type: String,
        @Query("includeStats") includeStats: Boolean = true,
        @Query("platform") platform: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): ProgramsResponseDto

    /**
     * Has the same shape again, although CatalogEndpoints offers only an authenticated path for
     * recently watched, unlike the two listings above.
     */
    @GET
    suspend fun getRecentlyWatched(
        @Url url: String,
        @Query("type") type: String,
        @Query("includeStats") includeStats: Boolean = true,
        @Query("platform") platform: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): ProgramsResponseDto

    /**
     * Both date bounds are required and always sent. cursor is added only when it is non-null, so
     * a first request simply leaves it out.
     */
    @GET("/api/v3/public/catalog/epg")
    suspend fun getEpg(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("cursor") cursor: String? = null,
    ): EpgCatalogResponseDto

    /**
     * platform is mandatory here, while limit and cursor are optional and are dropped when null.
     */
    @GET("/api/v3/public/catalog/prospects")
    suspend fun getProspects(
        @Query("platform") platform: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): ProspectsResponseDto

    // ── Catalog — user-specific ───────────────────────────────────────────────

    @GET("/api/v3/catalog/for-you")
    suspend fun getForYou(
        @Query("platform") platform: String,
        @Query("includeSavedPrograms") includeSavedPrograms: Boolean = false,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("includeStats") includeStats: Boolean = true,
    ): ProgramsResponseDto

    /**
     * Decodes into its own SavedProgramsResponseDto rather than ProgramsResponseDto and takes no
     * paging parameters.
     */
    @GET("/api/v3/catalog/saved")
    suspend fun getSavedPrograms(): SavedProgramsResponseDto

    /**
     * Response<Unit> keeps Retrofit from throwing on an error status and discards the body, so the
     * caller has to check isSuccessful itself.
     */
    @POST("/api/v3/catalog/saved")
    suspend fun addSavedProgram(
        @Body body: SaveProgramRequest,
    ): Response<Unit>

    /**
     * Follows the same Response<Unit> contract as addSavedProgram. programId is URL-encoded as one
     * path segment, so a slash inside it cannot change the route.
     */
    @DELETE("/api/v3/catalog/saved/{programId}")
    suspend fun removeSavedProgram(
        @Path("programId") programId: String,
    ): Response<Unit>

    @GET("/api/v3/rewards/coins/balance")
    suspend fun getCoinBalance(): CoinBalanceResponseDto

    /**
     * type is non-null with no default, so every call sends it.
     */
    @GET("/api/v3/public/catalog/cms/page")
    suspend fun getCmsPage(@Query("type") type: String): CmsPageResponseDto

    /**
     * These three parameterless GETs share StrapiPageResponseDto, so one decoding shape serves all
     * three pages.
     */
    @GET("/api/v3/public/catalog/faq")
    suspend fun getFaq(): StrapiPageResponseDto

    @GET("/api/v3/public/catalog/privacy-policy")
    suspend fun getPrivacyPolicy(): StrapiPageResponseDto

    @GET("/api/v3/public/catalog/terms-and-conditions")
    suspend fun getTermsAndConditions(): StrapiPageResponseDto

    // ── Prospect by team ──────────────────────────────────────────────────────

    @GET("/api/v3/catalog/prospect-by-team")
    suspend fun getProspectsByTeam(
        @Query("team_id") teamId: Long,
    ): ProspectByTeamResponseDto

    // ── Public endpoints (guest user) ─────────────────────────────────────────

    /** Public no-auth prospect-by-team endpoint. */
    @GET("/api/v3/public/catalog/prospect-by-team")
    suspend fun getPublicProspectsByTeam(
        @Query("team_id") teamId: Long,
    ): ProspectByTeamResponseDto

    /**
     * Guest chat grant — no auth.
     */
    @POST("/api/v3/public/chat/grant")
    suspend fun grantGuestChatToken(@Body body: GuestChatGrantRequestDto): ChatGrantResponseDto

    // ── User ──────────────────────────────────────────────────────────────────

    @GET("/api/v3/users/profile/{publicUserId}")
    suspend fun getUserProfile(
        @Path("publicUserId") publicUserId: String,
    ): UserProfileResponseDto

    @GET("/api/v3/users/profile/statistics")
    suspend fun getUserProfileStatistics(): UserProfileStatisticsDto

    /**
     * returnAll has a non-null default, so returnAll=false is sent even when the caller passes
     * nothing.
     */
    @GET("/api/v3/public/users/countries")
    suspend fun getCountries(
        @Query("returnAll") returnAll: Boolean = false,
    ): CountriesResponseDto

    // ── Favorites ─────────────────────────────────────────────────────────────

    @GET("/api/v3/user/{userId}/favorite-teams")
    suspend fun getFavoriteTeams(
        @Path("userId") userId: String,
    ): FavoriteTeamsResponseDto

    /**
     * Adding and removing teams go to a path without a user id, unlike getFavoriteTeams, which
     * names the user in the path.
     */
    @POST("/api/v3/favorite-teams")
    suspend fun addFavoriteTeams(
        @Body body: AddFavoriteTeamsRequest,
    ): FavoriteActionResponseDto

    @HTTP(method = "DELETE", path = "/api/v3/favorite-teams", hasBody = true)
    suspend fun removeFavoriteTeam(
        @Body body: RemoveFavoriteTeamRequest,
    ): FavoriteActionResponseDto

    @GET("/api/v3/user/{userId}/favorite-players")
    suspend fun getFavoritePlayers(
        @Path("userId") userId: String,
    ): FavoritePlayersResponseDto

    @POST("/api/v3/favorite-players")
    suspend fun addFavoritePlayers(
        @Body body: AddFavoritePlayersRequest,
    ): FavoriteActionResponseDto

    @HTTP(method = "DELETE", path = "/api/v3/favorite-players", hasBody = true)
    suspend fun removeFavoritePlayers(
        @Body body: RemoveFavoritePlayersRequest,
    ): FavoriteActionResponseDto

    // ── Activity ──────────────────────────────────────────────────────────────

    @POST("/api/v3/activity/program-watch")
    suspend fun reportProgramWatch(
        @Body body: ProgramWatchRequest,
    ): ProgramWatchResponse

    // ── Chat ──────────────────────────────────────────────────────────────────

    @POST("/api/v3/chat/grant")
    suspend fun grantChatToken(
        @Body body: ChatGrantRequestDto,
    ): ChatGrantResponseDto

    // ── WebSocket ─────────────────────────────────────────────────────────────

    @POST("/api/v3/notifications/authToken")
    suspend fun getWebSocketAuthToken(): WebSocketTokenDto

    @POST("/api/v3/public/notifications/authToken")
    suspend fun getWebSocketPublicToken(): WebSocketTokenDto

    // ── Utilities ─────────────────────────────────────────────────────────────

    @Headers("Accept: image/png")
    @GET("/api/v3/public/utilities/qr")
    suspend fun getQrCode(
        @Query("url") url: String,
        @Query("type") type: String = "png",
    ): ResponseBody

    // ── Health ────────────────────────────────────────────────────────────────

    @GET("/api/v3/internal/health")
    suspend fun health(): JsonElement
}
