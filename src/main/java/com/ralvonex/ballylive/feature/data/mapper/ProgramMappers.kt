/*
 * Converts one API program record into a ContentItem for display, working out its live, airing,
 * upcoming, final and replayable state, chat room, title highlight, image and times. toContentItem
 * is the entry point and calls the private helpers. Records whose broadcastType is "live" take all
 * state flags from EventStatus.fromApi. Other records combine the DTO's boolean flags with keyword
 * checks on the status text, and a status containing "scheduled" turns live and airing off.
 * Nothing is shared between calls, and every SimpleDateFormat is created fresh inside the helper
 * that uses it.
 */
package com.ralvonex.ballylive.feature.data.mapper

import com.ralvonex.ballylive.feature.data.network.dto.ProgramItemDto
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.EventStatus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Extension functions to convert API DTOs to domain models.
 * Mapping happens at the data layer boundary.
 */
object ProgramMappers {
    private const val ARTWORK_16X9 = "16x9"
    private const val BROADCAST_TYPE_LIVE_EVENT = "live"

    /**
     * isFromUpcoming only matters on the non-event path; for live events the status alone decides
     * whether an item is upcoming.
     */
    fun ProgramItemDto.toContentItem(isFromUpcoming: Boolean = false): ContentItem {
        // Playback info
        val playBackInfo = playback?.let { with(PlaybackMappers) { it.toCatalogPlayback() } }

        // Live and airing states — live events use the status string, linear uses boolean flags.
        // Upcoming can come from any source: boolean flag OR a status containing "scheduled"
        val statusSaysScheduled = isScheduledFromStatus(status)
        // The match ignores case, so "LIVE" also selects the event path, and any other value takes
        // the linear path.
        val nonLinearEvent = broadcastType.equals(BROADCAST_TYPE_LIVE_EVENT, ignoreCase = true)
        // When this is null, every when block below falls through to its flag- and keyword-based
        // branch.
        val eventStatus = if (nonLinearEvent) EventStatus.fromApi(status) else null
        val eventOnAir = eventStatus == EventStatus.PRE_SHOW || eventStatus == EventStatus.LIVE ||
            eventStatus == EventStatus.POST_SHOW
        // Example: a linear item with isLive = true and status "Scheduled" matches the second
        // branch and ends up not live.
        val isLiveComputed = when {
            eventStatus != null -> eventOnAir // phase-accurate for live events
            statusSaysScheduled -> false
            else -> isLive == true || isLiveFromStatus(status)
        }
        val isAiringComputed = when {
            eventStatus != null -> eventOnAir
            statusSaysScheduled -> false
            else -> isAiring == true
        }
        // For linear items any one of three sources marks the item upcoming, so a caller passing
        // true cannot be overridden by the DTO.
        val isUpcomingComputed = when {
            eventStatus != null -> eventStatus == EventStatus.UPCOMING
            else -> isFromUpcoming || isUpcoming == true || statusSaysScheduled
        }
        // Example: a linear status of "Game Ended" contains "ended", so the item is final.
        val isFinalComputed = when {
            eventStatus != null -> eventStatus == EventStatus.CONCLUDED
            else -> isFinalFromStatus(status)
        }
        // Live events can be replayed once concluded
        val replayableComputed = when {
            eventStatus != null -> eventStatus == EventStatus.CONCLUDED
            else -> replayable == true
        }

        // Away team name, used as the title highlight when present
        val topScorerName = milb?.awayTeam?.clubName ?: milb?.awayTeam?.name
        // The raw title, not this fallback, is passed to extractTitleHighlight, so "Untitled"
        // never produces a highlight.
        val safeTitle = title?.ifBlank { null } ?: "Untitled"

        // Blank image URLs count as missing, so a blank imageUrl falls back to the 16x9 artwork.
        // For viewerCountEntityId, "prog_123" yields 123, while an id with no underscore is parsed
        // whole and usually gives null. Watching and friends counts fall to 0 when the item is
        // neither live nor airing.
        return ContentItem(
            id = id,
            uuid = channel?.uuid?.toString(),
            title = safeTitle,
            titleHighlight = topScorerName ?: extractTitleHighlight(title),
            description = description,
            subtitle = subtitle,
            imageUrl = imageUrl?.ifBlank { null }
                ?: artwork?.get(ARTWORK_16X9)?.ifBlank { null },
            playbackInfo = playBackInfo,
            isLive = isLiveComputed,
            isAiring = isAiringComputed,
            commentsCount = if (isLiveComputed || isAiringComputed) 2 else null,
            chatId = resolveChatId(nonLinearEvent),
            leagueTag = milb?.awayTeam?.league?.abbreviation ?: milb?.homeTeam?.league?.abbreviation,
            channelName = channel?.name,
            brandName = brand?.acronym,
            channelLogoUrl = channel?.logoUrl?.ifBlank { null },
            channelWhiteLogoUrl = channel?.artwork?.get("white_logo"),
            viewsCount = if (isLiveComputed || isAiringComputed) "8.9k" else null,
            viewerCountEntityId = id.substringAfterLast('_').toIntOrNull(),
            watchingCount = if (isLiveComputed || isAiringComputed) concurrentViewers else 0,
            milbLevel = milb?.homeTeam?.level?.name ?: milb?.awayTeam?.level?.name,
            gameId = milb?.gameId,
            gameNumber = milb?.gameNumber,
            homeScore = milb?.linescore?.home?.runs,
            awayScore = milb?.linescore?.away?.runs,
            currentInning = milb?.linescore?.currentInning,
            inningState = milb?.linescore?.inningState,
            gameDate = formatGameDate(milb?.officialDate),
            homeTeamAbbr = milb?.homeTeam?.abbreviation,
            awayTeamAbbr = milb?.awayTeam?.abbreviation,
            homeTeamShortName = milb?.homeTeam?.shortName,
            awayTeamShortName = milb?.awayTeam?.shortName,
            homeTeamId = milb?.homeTeam?.id,
            awayTeamId = milb?.awayTeam?.id,
            homeTeamLogoUrl = milb?.homeTeam?.logos?.svg,
            awayTeamLogoUrl = milb?.awayTeam?.logos?.svg,
            homeWins = milb?.linescore?.home?.record?.wins,
            homeLosses = milb?.linescore?.home?.record?.losses,
            awayWins = milb?.linescore?.away?.record?.wins,
            awayLosses = milb?.linescore?.away?.record?.losses,
            doubleHeaderStartTime = parseIsoTimestamp(milb?.doubleHeaderStartDatetime),
            isUpcoming = isUpcomingComputed,
            startTime = parseIsoTimestamp(startDatetime),
            endTime = parseIsoTimestamp(endDatetime),
            isReplayable = replayableComputed,
            vodUrl = vodUrl?.ifBlank { null },
            isFinal = isFinalComputed,
            friendsWatchingCount = if (isLiveComputed || isAiringComputed) stats?.friendsWatchingCount else 0,
            topProspectsCount = stats?.topProspectsCount,
            favoriteTeamsCount = stats?.favoriteTeamsCount,
            favoritePlayersCount = stats?.favoritePlayersCount,
            broadcastType = broadcastType,
            isNonLinearEvent = nonLinearEvent,
            eventStatus = eventStatus,
            resumeOffsetSeconds = watchProgress?.offsetSeconds,
        )
    }

    /** Derive isLive from the status string */
    private fun isLiveFromStatus(status: String?): Boolean {
        if (status == null) return false
        val lower = status.lowercase()
        // The checks match substrings of the lowercased status, so "In Progress" and "Now Airing"
        // both count as live.
        return "live" in lower ||
            "airing" in lower ||
            "in progress" in lower
    }

    /** Derive isFinal from the status string */
    private fun isFinalFromStatus(status: String?): Boolean {
        if (status == null) return false
        val lower = status.lowercase()
        return "final" in lower ||
            "completed" in lower ||
            "ended" in lower
    }

    /**
     * This result is checked before the live and airing flags on the linear path, so it can
     * override them.
     */
    private fun isScheduledFromStatus(status: String?): Boolean {
        if (status == null) return false
        return "scheduled" in status.lowercase()
    }

    /** Format ISO date string ("2026-04-04") to compact display ("4/4") */
    private fun formatGameDate(dateString: String?): String? {
        if (dateString.isNullOrBlank()) return null
        return try {
            // Locale.US keeps digit and separator handling independent of the device locale.
            // Example: "2026-04-04" becomes "4/4"; text that does not start with a valid date
            // throws and gives null.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val outputFormat = SimpleDateFormat("M/d", Locale.US)
            inputFormat.parse(dateString)?.let { outputFormat.format(it) }
        } catch (_: ParseException) {
            null
        }
    }

    /**
     * Parse ISO 8601 timestamp to epoch millis, trying patterns with and without
     * milliseconds and zone offset. Patterns without an offset are read as UTC.
     */
    private fun parseIsoTimestamp(timestamp: String?): Long? {
        if (timestamp.isNullOrBlank()) return null
        // Order matters because DateFormat.parse ignores trailing text. An offset-less pattern
        // would accept "…T12:00:00+02:00" and drop the offset, so the offset patterns go first.
        // Example: "2025-01-01T12:00:00Z" fails the first pattern at the missing ".SSS" and
        // matches the second.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
        )
        for (pattern in patterns) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.US)
                // Without this, offset-less times would be read in the JVM default zone and shift
                // with the device setting.
                if (!pattern.contains('X')) {
                    sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                }
                val date = sdf.parse(timestamp)
                if (date != null) return date.time
            } catch (_: ParseException) {
                continue
            }
        }
        return null
    }

    /**
     * Resolves the chat room ID in order of preference:
     * 1. milb.channelName
     * 2. milb.chatId
     * 3. channel.chatId
     * Non-linear events use a dedicated [ProgramItemDto.chatId].
     */
    private fun ProgramItemDto.resolveChatId(nonLinearEvent: Boolean): String? {
        // Live events use only their own chatId and never fall back to the milb or channel IDs.
        if (nonLinearEvent) return chatId?.ifBlank { null }
        // A non-blank milb channelName is used even when milb.chatId is also set.
        val linearChatName = milb?.channelName.orEmpty()
        if (linearChatName.isNotBlank()) return linearChatName

        // Fall back to milb.chatId, then channel.chatId
        return milb?.chatId?.ifBlank { null } ?: channel?.chatId?.ifBlank { null }
    }

    private fun extractTitleHighlight(title: String?): String? {
        val safe = title.orEmpty()
        if (safe.isBlank()) return null
        // Example: "Bisons: vs Mets" has its colon at index 6, giving "Bisons:" with the colon
        // kept. A colon that is the first or last character, or no colon at all, gives null.
        val colonIndex = safe.indexOf(':')
        val firstTeam = if (colonIndex > 0 && colonIndex < safe.length - 1) {
            safe.substring(0, colonIndex + 1)
        } else {
            null
        }
        return firstTeam
    }
}
