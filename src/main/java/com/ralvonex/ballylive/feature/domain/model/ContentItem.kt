package com.ralvonex.ballylive.feature.domain.model

/**
 * Domain model representing a piece of content that can be displayed in the UI.
 */
data class ContentItem(
    // Core identification
    val id: String,                      // Primary identifier
    val uuid: String? = null,            // Optional UUID
    
    // Display content
    val title: String,
    val titleHighlight: String? = null,  // For highlighted portions in the title
    val subtitle: String? = null,
    val description: String? = null,     // Summary/description for cards
    val imageUrl: String?,               // Main content image URL
    
    // Media metadata
    val playbackInfo: CatalogPlayback?,
    val isLive: Boolean = false,
    val isAiring: Boolean = false,
    
    // UI elements
    val iconRes: Int? = null,            // Resource ID for content icon
    val favoritesCount: Int? = null,     // Number of favorites
    val commentsCount: Int? = null,      // Number of comments
    val chatId: String? = null,          // Chat room identifier
    val leagueTag: String? = null,       // Optional league tag
    val viewsCount: String? = null,      // Formatted view count (e.g., "4K")
    val viewerCountEntityId: Int? = null, // Entity ID for viewer counts
    val watchingCount: Int? = 0,         // Viewer count
    
    // Scheduling information (if applicable)
    val isUpcoming: Boolean = false,
    val startTime: Long? = null,
    val endTime: Long? = null,
    
    // Associated channel or creator
    val channelName: String? = null,
    // Human-facing brand label; channelName can be a technical name.
    val brandName: String? = null,
    val channelLogoUrl: String? = null,

    // Save/favorite target. Defaults to [id].
    val saveProgramId: String = id,

    // Saved state.
    val isSaved: Boolean = false,

    // MiLB game-bug fields.
    val milbLevel: String? = null,
    val gameId: Long? = null,
    val gameNumber: Int? = null,                // 1 or 2 for doubleheaders
    val doubleHeaderStartTime: Long? = null,
    val teamRank: Int? = null,
    val overallRank: Int? = null,
    val positionRankLabel: String? = null,      // e.g. "RHP #2"
    val isRehab: Boolean = false,
    val playerTeamId: String? = null,
    val playerTeamName: String? = null,

    // MiLB game-state fields for the overlay/labels.
    val isFinal: Boolean = false,
    val isReplayable: Boolean = false,
    val vodUrl: String? = null,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val currentInning: Int? = null,
    val inningState: String? = null,
    val gameDate: String? = null,

    // MiLB team metadata for live scorebug + secondary game info labels.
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

    // Profile / Explore fields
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
    val resumeOffsetSeconds: Int? = null,

) {
    /**
     * Player id for prospect cards, taken from an id of the form "prospect_" + digits.
     * Returns null for non-prospect items or when the remainder is empty or not all digits.
     */
    fun prospectPlayerId(): String? {
        // The isProspect flag decides the result before the id is examined. A non-prospect item
        // gets null even when its id has the "prospect_" form.
        if (!isProspect) return null
        // removePrefix leaves the id unchanged when it lacks the prefix, so a prospect whose id is
        // already bare digits also passes. For example, "prospect_123" and "123" both give "123",
        // while "prospect_12a" gives null. The prefix is removed only once, so
        // "prospect_prospect_5" keeps the second prefix and fails the digit check.
        return id.removePrefix("prospect_").takeIf {
            // The empty check is required because all() returns true for an empty string, so
            // "prospect_" alone would otherwise yield "". isDigit() accepts any Unicode decimal
            // digit, not only ASCII 0-9, so a non-ASCII digit string can pass.
            it.isNotEmpty() && it.all { c -> c.isDigit() }
        }
    }
}

/**
 * True when a [ContentItem] can be opened for playback in its current state,
 * i.e. it is neither an upcoming broadcast nor in a rehab window.
 */
val ContentItem.isWatchable: Boolean
    get() = !isUpcoming && !isRehab
