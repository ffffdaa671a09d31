/*
 * Turns a prospects response into display items, one per player, each tied to the game the player
 * links to. The games are first indexed by id, and each player then looks up its game in that
 * index. Live, airing, upcoming and final flags come from the game's status text, its boolean
 * fields and its start and end times compared with the current clock. The helpers below are
 * private and keep no state, so the game map built in toContentItems is the only thing passed
 * between steps, and it must be built before any player is mapped.
 */
package com.ralvonex.ballylive.feature.data.mapper

import com.ralvonex.ballylive.feature.data.network.dto.ProspectGameDto
import com.ralvonex.ballylive.feature.data.network.dto.ProspectPlayerDto
import com.ralvonex.ballylive.feature.data.network.dto.ProspectsResponseDto
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Maps prospects API DTOs to domain [ContentItem]s, linking each player to a game through
 * [ProspectPlayerDto.primaryGameId] or [ProspectPlayerDto.gameIds].
 */
object ProspectMappers {

    fun ProspectsResponseDto.toContentItems(baseUrl: String): List<ContentItem> {
        // Each game is stored under its full trimmed id and also under the part after the last
        // underscore. That way a player may reference either "x_123" or "123" and still find the
        // same game.
        val gamesById = mutableMapOf<String, ProspectGameDto>()
        for (g in games) {
            val full = g.id.trim()
            // Games with a blank id cannot be referenced, so they are left out of the map.
            if (full.isBlank()) continue
            gamesById[full] = g
            val suffix = full.substringAfterLast('_')
            // The suffix differs from the full id only when an underscore exists. A trailing
            // underscore yields a blank suffix, which is skipped. With putIfAbsent, the first game
            // with a given suffix keeps that key, while full ids are overwritten by later
            // duplicates.
            if (suffix != full && suffix.isNotBlank()) {
                gamesById.putIfAbsent(suffix, g)
            }
        }
        // Stripping trailing slashes keeps base + "/path" from producing a double slash.
        val base = baseUrl.trimEnd('/')
        return players.map { it.toContentItem(gamesById, base) }
    }

    fun ProspectPlayerDto.toContentItem(
        gamesById: Map<String, ProspectGameDto>,
        baseUrl: String,
    ): ContentItem {
        // A non-blank primaryGameId wins. Otherwise the first entry in gameIds that is non-blank
        // after trimming is used.
        val linkedGameId = primaryGameId?.trim()?.takeIf { it.isNotBlank() }
            ?: gameIds?.firstNotNullOfOrNull { it.trim().takeIf { s -> s.isNotBlank() } }

        val linkedGame = linkedGameId?.let { gamesById[it] }

        // Rehab prospects whose linked game is missing or not viewable
        val isRehabWithoutLiveGame = type == "rehab" && (linkedGame == null || linkedGame.isViewable != true)

        // The preview path is preferred. A leading "/" means it is joined to the base, and a
        // height=220 parameter is then added, for example "/p.jpg" becomes base +
        // "/p.jpg?height=220", with "&" used when a query already exists. When there is no
        // preview, actionShot is tried, then the custom photo.
        val imageUrl = playerPreviewUrl?.takeIf { it.isNotBlank() }?.let { path ->
            val absolute = if (path.startsWith("/")) "$baseUrl$path" else path
            if (absolute.contains("?")) {
                "${absolute}&height=220"
            } else {
                "$absolute?height=220"
            }
        } ?: actionShot?.takeIf { it.isNotBlank() }
            ?: playerPhotoCustomUrl?.takeIf { it.isNotBlank() }

        // The player's own level wins only when it is a minor-league level
        val gameLevelName = linkedGame?.milb?.homeTeam?.level?.name
            ?: linkedGame?.milb?.awayTeam?.level?.name
        val playerLevel = levelName?.takeIf { it.isNotBlank() }
        // isMlbLevel is true for anything outside MILB_LEVELS, so "Double-A" is kept, while "MLB"
        // falls back to the game's home level and then its away level.
        val prospectLevelName = if (playerLevel != null && !isMlbLevel(playerLevel)) playerLevel else gameLevelName

        // A game counts as live if flagged, if its status text says so, or if the clock lies
        // between start and end, with a missing end left open. A final or scheduled status always
        // overrides this, so "Scheduled" with a past start is not live.
        val isLive = linkedGame?.let { g ->
            val statusScheduled = isScheduledFromStatus(g.status)
            val statusFinal = isFinalFromStatus(g.status)
            val startMs = parseIsoTimestamp(g.startDatetime)
            val endMs = g.endDatetime?.let { parseIsoTimestamp(it) }
            val isLiveBase = g.isLive == true || isLiveFromStatus(g.status)
            val realTimeLiveByBounds = startMs != null &&
                System.currentTimeMillis() >= startMs &&
                (endMs == null || System.currentTimeMillis() <= endMs)
            (isLiveBase || realTimeLiveByBounds) && !statusFinal && !statusScheduled
        } ?: false

        // Airing needs an explicit true flag, and a final or scheduled status cancels it.
        val isAiring = if (linkedGame != null) {
            linkedGame.isAiring == true && !isFinalFromStatus(linkedGame.status) && !isScheduledFromStatus(linkedGame.status)
        } else {
            false
        }

        val startTimeMs = linkedGame?.startDatetime?.let { parseIsoTimestamp(it) }
        val isUpcoming = linkedGame?.let { g ->
            val statusScheduled = isScheduledFromStatus(g.status)
            val statusFinal = isFinalFromStatus(g.status)
            val startMs = startTimeMs
            // A scheduled status alone is enough. Otherwise a future start is needed, with the
            // game not live, not airing and not final.
            statusScheduled || (!isLive && !isAiring && !statusFinal && startMs != null && startMs > System.currentTimeMillis())
        } ?: false

        val isFinal = linkedGame?.let { g ->
            isFinalFromStatus(g.status)
        } ?: false

        // This is the numeric tail of the game id, or null when that tail is not an integer.
        val viewerCountEntityid = linkedGame?.let { g ->
            g.id.substringAfterLast('_').toIntOrNull()
        }

        val playback = linkedGame?.playback?.let { play ->
            with(PlaybackMappers) { play.toCatalogPlayback() }
        }

        // When no game matched, the raw linked id is used instead, or an empty string when there
        // was none.
        val eventId = linkedGame?.id ?: linkedGameId.orEmpty()

        // Counts are zero unless the game is viewable. The friends count can still be null when
        // the game is viewable but has no stats.
        val concurrentViewers = if (linkedGame?.isViewable == true) linkedGame.concurrentViewers else 0
        val friendsWatching = if (linkedGame?.isViewable == true) linkedGame.stats?.friendsWatchingCount else 0

        // Prefer the current team, then the player's own team fields
        val finalTeamId: String? = when {
            currentTeam?.currentTeamId != null -> currentTeam.currentTeamId.toString()
            teamId != null -> teamId.toString()
            else -> null
        }

        val finalTeamName: String? = currentTeam?.name?.takeIf { it.isNotBlank() }
            ?: mlbTeamName?.takeIf { it.isNotBlank() }

        return ContentItem(
            id = "prospect_$id",
            title = name?.takeIf { it.isNotBlank() } ?: "Unknown",
            subtitle = linkedGame?.title?.takeIf { it.isNotBlank() },
            description = description?.takeIf { it.isNotBlank() },
            imageUrl = imageUrl,
            viewerCountEntityId = viewerCountEntityid,
            watchingCount = concurrentViewers,
            isUpcoming = isUpcoming,
            startTime = startTimeMs,
            endTime = linkedGame?.endDatetime?.let { parseIsoTimestamp(it) },
            playbackInfo = playback,
            isLive = isLive,
            isAiring = isAiring,
            saveProgramId = eventId,
            milbLevel = prospectLevelName,
            gameId = linkedGame?.milb?.gameId,
            teamRank = teamRank,
            overallRank = overallRank,
            positionRankLabel = positionRank?.let {
                // The position defaults to "PIT". A rank is appended when present, for example
                // "SS" with 3 gives "SS 3".
                val label = it.position?.takeIf { p -> p.isNotBlank() } ?: "PIT"
                it.rank?.let { r -> "$label $r" } ?: label
            },
            isRehab = isRehabWithoutLiveGame,
            playerTeamId = finalTeamId,
            playerTeamName = finalTeamName,
            isFinal = isFinal,
            awayTeamAbbr = linkedGame?.milb?.awayTeam?.abbreviation,
            homeTeamAbbr = linkedGame?.milb?.homeTeam?.abbreviation,
            homeTeamShortName = linkedGame?.milb?.homeTeam?.shortName,
            awayTeamShortName = linkedGame?.milb?.awayTeam?.shortName,
            homeTeamId = linkedGame?.milb?.homeTeam?.id,
            awayTeamId = linkedGame?.milb?.awayTeam?.id,
            homeTeamLogoUrl = linkedGame?.milb?.homeTeam?.logos?.svg,
            awayTeamLogoUrl = linkedGame?.milb?.awayTeam?.logos?.svg,
            isProspect = true,
            friendsWatchingCount = friendsWatching
        )
    }

    private fun isLiveFromStatus(status: String?): Boolean {
        if (status == null) return false
        // Matching is by case-insensitive substring, so "Live - Inning 5" counts.
        val s = status.lowercase()
        return s.contains("live") || s.contains("airing") || s.contains("in progress")
    }

    private fun isFinalFromStatus(status: String?): Boolean {
        if (status == null) return false
        val s = status.lowercase().trim()
        // "vod" must match exactly after trimming, while the other words match anywhere in the
        // text.
        return s.contains("final") || s.contains("completed") || s.contains("ended") || s == "vod" || s.contains("archived")
    }

    private fun isScheduledFromStatus(status: String?): Boolean {
        if (status == null) return false
        val s = status.lowercase()
        return s.contains("scheduled")
    }

    private fun isMlbLevel(level: String): Boolean {
        val l = level.uppercase().trim()
        return !MILB_LEVELS.contains(l)
    }

    private fun parseIsoTimestamp(timestamp: String?): Long? {
        if (timestamp.isNullOrBlank()) return null
        // Formats are tried in order, and the first one that parses wins. The first two read a
        // zone offset. The last two have none, so those values are read as UTC.
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        for (format in formats) {
            try {
                val sdf = SimpleDateFormat(format, Locale.US)
                if (!format.contains('X')) {
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                }
                val date = sdf.parse(timestamp)
                if (date != null) return date.time
            } catch (e: ParseException) {
                continue
            }
        }
        return null
    }

    /**
     * Levels are compared after uppercasing and trimming. "HIGH A" with a space and "A+" are both
     * listed as distinct spellings.
     */
    private val MILB_LEVELS = setOf(
        "AAA", "TRIPLE-A", "AA", "DOUBLE-A", "HIGH-A", "HIGH A", "A+", "A", "SINGLE-A"
    )
}
