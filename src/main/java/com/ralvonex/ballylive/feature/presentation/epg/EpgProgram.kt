package com.ralvonex.ballylive.feature.presentation.epg

import com.ralvonex.ballylive.feature.domain.model.CatalogPlayback
import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * EPG program with UI-specific display fields.
 */
data class EpgProgram(
    val id: String,
    val channelId: String,
    val title: String,
    val comment: String? = null,
    val startTime: Long,
    val endTime: Long,
    val isLive: Boolean = false,
    val isMilb: Boolean = false,
    val isSaved: Boolean = false,
    val viewsCount: String? = null,
    val watchingCount: Int? = null,
    val thumbnailUrl: String? = null,
    /** True when this is a synthetic placeholder program. */
    val isPlaceholder: Boolean = false
) {
    /**
     * Division truncates, so 90.5 minutes reports 90.
     */
    val durationMinutes: Int get() = ((endTime - startTime) / (60 * 1000)).toInt()

    /**
     * The end is exclusive: at exactly endTime the program is no longer on now. The value is read
     * from the clock on every access.
     */
    val isOnNow: Boolean get() = System.currentTimeMillis() in startTime until endTime

    /**
     * Whether this program can be played.
     * Requirements:
     * - Not a placeholder
     * - Is currently on now (live program)
     */
    val isPlayable: Boolean
        get() = !isPlaceholder && isOnNow

    /**
     * Partial minutes are dropped, so 59 seconds left gives 0. Ended programs also give 0, never a
     * negative count.
     */
    fun minutesLeft(): Int = ((endTime - System.currentTimeMillis()) / (60 * 1000)).toInt().coerceAtLeast(0)

    /** Catalog id: the program id with a "linear_" prefix unless it already has "linear_" or "milb_". */
    val catalogId: String
        get() = if (id.startsWith("linear_") || id.startsWith("milb_")) id else "linear_$id"

    /** Map to ContentItem */
    fun toContentItem(playbackInfo: CatalogPlayback? = null): ContentItem {
        // isUpcoming is true only while the program has not started at mapping time; an ended
        // program is a past one.
        return ContentItem(
            id = catalogId,
            uuid = channelId,
            title = title,
            subtitle = comment,
            imageUrl = thumbnailUrl,
            playbackInfo = playbackInfo,
            isLive = isLive,
            isAiring = false,
            viewsCount = viewsCount,
            watchingCount = watchingCount,
            isUpcoming = System.currentTimeMillis() < startTime,
            startTime = startTime,
            endTime = endTime,
            isSaved = isSaved
        )
    }
}
