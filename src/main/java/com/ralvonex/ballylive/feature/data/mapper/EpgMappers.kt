package com.ralvonex.ballylive.feature.data.mapper

import com.ralvonex.ballylive.feature.data.network.dto.ChannelItemDto
import com.ralvonex.ballylive.feature.data.network.dto.EpgCatalogProgramDto
import com.ralvonex.ballylive.feature.data.network.dto.EpgEventDto
import com.ralvonex.ballylive.feature.presentation.epg.EpgChannel
import com.ralvonex.ballylive.feature.presentation.epg.EpgProgram
import com.ralvonex.ballylive.feature.presentation.epg.EpgTimeSlot

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Maps EPG-related DTOs (channels, program catalog, live events) to
 * the presentation-layer grid models.
 */
object EpgMappers {

    private const val EPG_DATE_PATTERN = "yyyy-MM-dd"

    /**
     * Formats a millisecond timestamp to the yyyy-MM-dd form used for
     * EPG date query params, in the device's default timezone.
     */
    fun formatEpgQueryDate(millis: Long): String =
        SimpleDateFormat(EPG_DATE_PATTERN, Locale.US).format(millis)

    /**
     * Maps a channel-list [ChannelItemDto] to an [EpgChannel],
     * or returns `null` when the channel lacks a uuid (needed to match catalog programs).
     *
     * Logo fallback chain: artwork white_logo → logo → 1x1; the channel's own logoUrl
     * is kept separately.
     */
    fun ChannelItemDto.toEpgChannel(): EpgChannel? {
        val channelUuid = uuid ?: return null
        return EpgChannel(
            id = channelUuid.toString(),
            name = metadata?.title ?: name ?: "Unknown Channel",
            whiteLogoUrl = artwork?.get("white_logo")?.takeIf { it.isNotBlank() }
                ?: artwork?.get("logo")?.takeIf { it.isNotBlank() }
                ?: artwork?.get("1x1")?.takeIf { it.isNotBlank() },
            logoUrl = logoUrl?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Maps an [EpgCatalogProgramDto] to an [EpgProgram].
     *
     * [channelDto] is provided as a fallback for channel identification when
     * the catalog entry's [EpgCatalogProgramDto.channelUuid] is null.
     * If the program's startDatetime or endDatetime is unparseable, returns null to skip.
     */
    fun EpgCatalogProgramDto.toEpgProgram(
        channelDto: ChannelItemDto? = null
    ): EpgProgram? {
        // The catalog entry's own channelUuid wins over channelDto; with neither, the program is
        // dropped.
        val resolvedChannelUuid = channelUuid?.toString()
            ?: channelDto?.uuid?.toString()
            ?: return null
        // Either timestamp failing to parse drops the program. End is not compared with start
        // here; calculateProgramWidthRatio gives such a program zero width.
        val start = parseIsoTimestamp(startDatetime) ?: return null
        val end = parseIsoTimestamp(endDatetime) ?: return null
        return EpgProgram(
            id = id,
            channelId = resolvedChannelUuid,
            title = title?.takeIf { it.isNotBlank() } ?: channelDto?.name ?: "Unknown",
            comment = description?.takeIf { it.isNotBlank() },
            startTime = start,
            endTime = end,
            isLive = isLive == true,
            isMilb = milbPk != null,
            thumbnailUrl = imageUrl?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Maps an [EpgEventDto] to an [EpgProgram].
     *
     * Returns null when the event lacks a channelUuid or when its since or till is
     * unparseable. [channelDto] supplies the fallback title when the event's title is blank.
     */
    fun EpgEventDto.toEpgProgram(
        channelDto: ChannelItemDto? = null
    ): EpgProgram? {
        // Unlike the catalog mapper, channelDto is no fallback for the uuid; it only supplies the
        // title.
        val resolvedChannelUuid = channelUuid?.toString() ?: return null
        val start = parseIsoTimestamp(since) ?: return null
        val end = parseIsoTimestamp(till) ?: return null
        return EpgProgram(
            id = id.toString(),
            channelId = resolvedChannelUuid,
            title = title?.takeIf { it.isNotBlank() } ?: channelDto?.name ?: "Unknown",
            comment = comment?.takeIf { it.isNotBlank() },
            startTime = start,
            endTime = end,
            isLive = isLive,
            isMilb = isMilb,
            thumbnailUrl = imageUrl?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Generates time slots for the visible EPG window.
     *
     * Rounds down the start time to the slot boundary, skips the first slot,
     * then creates the remaining slots of [slotMinutes] each within [windowHours].
     *
     * @param windowStartTime start of visible window (epoch millis)
     * @param windowHours number of hours to span
     * @param slotMinutes width of each slot in minutes (default 60)
     * @return list of [EpgTimeSlot] instances for display
     */
    fun generateTimeSlots(
        windowStartTime: Long,
        windowHours: Int,
        slotMinutes: Int = 60
    ): List<EpgTimeSlot> {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; labels use the
        // device's default timezone.
        val format = SimpleDateFormat("h:mm a", Locale.US)
        val slots = mutableListOf<EpgTimeSlot>()
        val cal = Calendar.getInstance()

        cal.timeInMillis = windowStartTime
        // Round down to nearest slot boundary
        val minute = cal.get(Calendar.MINUTE)
        // slotMinutes must be positive, or this divides by zero. Only minutes are floored: at
        // 10:47 with 30-minute slots the start becomes 10:30, and after the skip the first slot is
        // 11:00–11:30.
        val flooredMinute = (minute / slotMinutes) * slotMinutes
        cal.set(Calendar.MINUTE, flooredMinute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        // Skip the first slot
        cal.add(Calendar.MINUTE, slotMinutes)

        // Integer division drops a partial slot: 3 hours of 30-minute slots gives 6, so 5 are
        // built. A count of 1 or less yields an empty list.
        val slotCount = (windowHours * 60) / slotMinutes
        // One slot fewer, since the first slot is skipped
        for (i in 0 until slotCount - 1) {
            val start = cal.timeInMillis
            cal.add(Calendar.MINUTE, slotMinutes)
            val end = cal.timeInMillis
            slots.add(
                EpgTimeSlot(
                    startTime = start,
                    endTime = end,
                    label = format.format(start)
                )
            )
        }
        return slots
    }

    /**
     * Calculates the width ratio (0f..1f) of a program cell relative to
     * the visible window.
     */
    fun calculateProgramWidthRatio(
        program: EpgProgram,
        windowStartTime: Long,
        windowEndTime: Long
    ): Float {
        val windowDuration = windowEndTime - windowStartTime
        // An empty or reversed window would divide by zero or give a negative ratio.
        if (windowDuration <= 0L) return 0f
        // Clamp the program to visible bounds
        val clampedStart = maxOf(program.startTime, windowStartTime)
        val clampedEnd = minOf(program.endTime, windowEndTime)
        val duration = clampedEnd - clampedStart
        // A program wholly outside the window ends here. Example: window 10:00–12:00, program
        // 9:30–10:30 is clamped to 10:00–10:30, ratio 30/120 = 0.25.
        if (duration <= 0L) return 0f
        return (duration.toFloat() / windowDuration).coerceIn(0f, 1f)
    }

    /**
     * Calculates the left offset ratio (0f..1f) of a program cell relative
     * to the visible window start.
     */
    fun calculateProgramOffsetRatio(
        program: EpgProgram,
        windowStartTime: Long,
        windowEndTime: Long
    ): Float {
        val windowDuration = windowEndTime - windowStartTime
        if (windowDuration <= 0L) return 0f
        // A program starting before the window sits at 0f; one starting after its end is clamped
        // to 1f.
        val offsetFromWindow = maxOf(0L, program.startTime - windowStartTime)
        return (offsetFromWindow.toFloat() / windowDuration).coerceIn(0f, 1f)
    }

    /**
     * Formats a program's start and end time for display on the grid cell.
     *
     * @return e.g. "7:00 PM - 8:00 PM"
     */
    fun formatProgramTimeRange(program: EpgProgram): String {
        val format = SimpleDateFormat("h:mm a", Locale.US)
        return "${format.format(program.startTime)} - ${format.format(program.endTime)}"
    }

    /**
     * Parses an ISO 8601 timestamp string to epoch milliseconds.
     *
     * Returns null if the string is null, blank, or unparseable.
     */
    fun parseIsoTimestamp(timestamp: String?): Long? {
        if (timestamp.isNullOrBlank()) return null
        // Try multiple ISO 8601 formats
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        // Patterns with an offset come first: parse may stop before the end of the text, so a
        // pattern without one would accept the string and drop its offset. Leniency stays on, so
        // out-of-range fields roll over rather than fail.
        for (pattern in formats) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.US)
                // Only set UTC for patterns without timezone offset (X)
                if (!pattern.contains('X')) {
                    // Strings without an offset are read as UTC; for X patterns the offset in the
                    // text sets the zone.
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                }
                sdf.parse(timestamp)?.let { return it.time }
            } catch (_: ParseException) {
                // try next format
            }
        }
        return null
    }
}
