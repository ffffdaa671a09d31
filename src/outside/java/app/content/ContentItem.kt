/*
 * Holds everything the app shows and plays for one content item, such as a game, channel, program
 * or prospect, as an immutable data class. Nearly every field is optional and has a default, so
 * callers set only what their source provides. Generated `equals` and `copy` compare and rebuild
 * items by value. `saveProgramId` falls back to `id` when not given. `prospectId` derives a
 * numeric prospect key from `id`.
 */
package app.content

import app.playback.PlaybackInfo

/**
 * Domain model for a content item.
 */
data class ContentItem(
    val id: String,
    val uuid: String? = null,
    val title: String,
    val titleHighlight: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val imageUrl: String?,
    val playbackInfo: PlaybackInfo?,
    val isLive: Boolean,
    val isAiring: Boolean = false,
    val iconRes: Int? = null,
    val favoritesCount: Int? = null,
    val commentsCount: Int? = null,
    val chatId: String? = null,
    val leagueTag: String? = null,
    val viewsCount: String? = null,
    val viewerCountEntityId: Int? = null,
    val watchingCount: Int? = 0,
    val isUpcoming: Boolean = false,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val channelName: String? = null,
    val brandName: String? = null,
    val channelLogoUrl: String? = null,
    val saveProgramId: String = id,
    val isSaved: Boolean = false,
    val milbLevel: String? = null,
    val gameId: Long? = null,
    val gameNumber: Int? = null,
    val doubleHeaderStartTime: Long? = null,
    val teamRank: Int? = null,
    val overallRank: Int? = null,
    val positionRankLabel: String? = null,
    val isRehab: Boolean = false,
    val playerTeamId: String? = null,
    val playerTeamName: String? = null,
    val isFinal: Boolean = false,
    val isReplayable: Boolean = false,
    val vodUrl: String? = null,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val currentInning: Int? = null,
    val inningState: String? = null,
    val gameDate: String? = null,
    val homeTeamAbbr: String? = null,
    val awayTeamAbbr: String? = null,
    val homeTeamShortName: String? = null,
    val awayTeamShortName: String? = null,
    val homeTeamId: Long? = null,
    val awayTeamId: Long? = null,
    val homeTeamLogoUrl: String? = null,
    val awayTeamLogoUrl: String? = null,
    val homeWins: Int? = null,
    val homeLosses: Int? = null,
    val awayWins: Int? = null,
    val awayLosses: Int? = null,
    val isChannel: Boolean = false,
    val isProspect: Boolean = false,
    val friendsWatchingCount: Int? = 0,
    val topProspectsCount: Int? = 0,
    val favoriteTeamsCount: Int? = 0,
    val favoritePlayersCount: Int? = 0,
    val channelWhiteLogoUrl: String? = null,
    val broadcastType: String? = null,
    val isNonLinearEvent: Boolean = false,
    val eventStatus: EventStatus? = null,
    val resumeOffsetSeconds: Int? = null,  // Seconds to seek into content on resume
) {
    /**
     * Numeric part of [id] after the "prospect_" prefix, or null when this is not a
     * prospect item or that part is empty or not all digits.
     */
    fun prospectId(): String? {
        // Non-prospect items skip parsing entirely, even if their `id` happens to start with
        // "prospect_".
        if (isProspect) {
            // `removePrefix` leaves the string unchanged when the prefix is missing, so a prospect
            // `id` of "4512" also yields "4512", just like "prospect_4512".
            val numericPart = id.removePrefix("prospect_")
            // A bare "prospect_" leaves an empty string, and "prospect_12a" fails the digit check,
            // so both fall through to null.
            if (numericPart.isNotEmpty() && numericPart.all { it.isDigit() }) {
                return numericPart
            }
        }
        // Reached for non-prospect items and for prospect ids whose remainder is not purely
        // digits.
        return null
    }
}
