/*
 * Classifies content items by their EPG window and live state, then maps player positions to
 * scrubber values, stored offsets and resume seeks. linearLiveEpgWindowMillis and isLiveNoEndTime
 * pick the case that every other function branches on, so those functions must keep checking them
 * in the same order. offsetSeconds saves a program-relative position, resumeSeek turns it back
 * into seconds behind live, and dvrSeekFromEpgDisplay turns a scrubber value back into a DVR
 * player position. The object holds no state.
 */
package com.ralvonex.ballylive.feature.domain.playback

import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * Converte a posição do player (janela DVR) em tempo de programa EPG para o scrubber
 * e calcula offsets/seeks de retomada para itens lineares, ao vivo sem fim e VOD.
 */
object LiveTimeline {

    /**
     * Upper clamp for offsetSeconds, which is ten days in seconds.
     */
    const val MAX_OFFSET_SECONDS = 864_000

    data class Scrubber(
        val current: Double,
        val duration: Double,
        val liveEdgeFraction: Float? = null,
        val isLiveNoEndTime: Boolean = false,
        val programDurationSec: Double? = null,
        val hasDvrWindow: Boolean = false,
    )

    data class ResumeSeek(
        val secondsBehindLive: Double? = null,
        val vodPositionSec: Double? = null,
    )

    /**
     * Returns a window only for a live or airing linear item with both times set and end after
     * start. Items with milbLevel, non-linear events and upcoming items never get one.
     */
    fun linearLiveEpgWindowMillis(item: ContentItem?): Pair<Long, Long>? {
        val it = item ?: return null
        if (it.milbLevel != null) return null
        if (it.isNonLinearEvent) return null
        if (it.isUpcoming) return null
        if (!it.isLive && !it.isAiring) return null
        val start = it.startTime ?: return null
        val end = it.endTime ?: return null
        if (end <= start) return null
        return start to end
    }

    /**
     * Channels always count as having no end time. Items with milbLevel, and non-final non-linear
     * events, count only while live or airing.
     */
    fun isLiveNoEndTime(item: ContentItem?): Boolean {
        val it = item ?: return false
        if (it.isChannel) return true
        if (it.milbLevel != null && (it.isLive || it.isAiring)) return true
        return it.isNonLinearEvent && !it.isFinal && (it.isLive || it.isAiring)
    }

    fun scrubber(
        item: ContentItem?,
        nowMs: Long,
        dvrWindowSec: Double,
        currentTimeSec: Double,
    ): Scrubber {
        val epgWindow = linearLiveEpgWindowMillis(item)
        // DVR mapping needs both an EPG window and a positive DVR window.
        val hasDvr = epgWindow != null && dvrWindowSec > 0
        return when {
            // This branch is checked first, so a channel uses the raw DVR window even when it
            // carries EPG times.
            isLiveNoEndTime(item) -> {
                val duration = dvrWindowSec.coerceAtLeast(0.0)
                val cur = currentTimeSec.coerceAtLeast(0.0)
                Scrubber(
                    current = cur,
                    duration = duration,
                    liveEdgeFraction = if (duration > 0) 1f else null,
                    isLiveNoEndTime = true,
                    hasDvrWindow = hasDvr,
                )
            }
            epgWindow != null && hasDvr -> {
                val (startMs, endMs) = epgWindow
                val showDurationSec = (endMs - startMs) / 1000.0
                // Example: the show runs 3600 s, now is 1800 s after its start, the DVR window is
                // 600 s and the player is at 500 s. Then the player is 100 s behind live, current
                // is 1700 s and liveEdgeFraction is 0.5.
                val liveEdgeEpgSec = ((nowMs - startMs) / 1000.0).coerceIn(0.0, showDurationSec)
                val behindLive = (dvrWindowSec - currentTimeSec).coerceAtLeast(0.0)
                val displaySec = (liveEdgeEpgSec - behindLive).coerceAtLeast(0.0)
                Scrubber(
                    current = displaySec,
                    duration = showDurationSec,
                    liveEdgeFraction = (liveEdgeEpgSec / showDurationSec).toFloat().coerceIn(0f, 1f),
                    programDurationSec = showDurationSec,
                    hasDvrWindow = true,
                )
            }
            // Without DVR, the scrubber follows wall-clock time and ignores the player position.
            epgWindow != null -> {
                val (startMs, endMs) = epgWindow
                val showDurationSec = (endMs - startMs) / 1000.0
                val displaySec = ((nowMs - startMs) / 1000.0).coerceIn(0.0, showDurationSec)
                Scrubber(
                    current = displaySec,
                    duration = showDurationSec,
                    programDurationSec = showDurationSec,
                )
            }
            else -> {
                // Covers VOD and live items with no usable EPG window, using raw player values.
                val isLive = item?.isLive == true || item?.isAiring == true
                Scrubber(
                    current = currentTimeSec,
                    duration = dvrWindowSec,
                    liveEdgeFraction = if (isLive && dvrWindowSec > 0) 1f else null,
                    programDurationSec = dvrWindowSec.takeIf { it.isFinite() && it > 0 },
                    hasDvrWindow = false,
                )
            }
        }
    }

    fun offsetSeconds(
        item: ContentItem?,
        nowMs: Long,
        dvrWindowSec: Double,
        currentTimeSec: Double,
    ): Int {
        val epgWindow = linearLiveEpgWindowMillis(item)
        val hasDvr = epgWindow != null && dvrWindowSec > 0
        val raw = when {
            // With a start time, the offset is seconds since start minus seconds behind live. For
            // example, 3600 s since start with a 600 s window at 500 s gives 3500.
            isLiveNoEndTime(item) -> {
                val startMs = item?.startTime
                if (startMs != null)
                    ((nowMs - startMs) / 1000.0 - (dvrWindowSec - currentTimeSec).coerceAtLeast(0.0))
                        .coerceAtLeast(0.0)
                else
                    currentTimeSec.coerceAtLeast(0.0)
            }
            epgWindow != null && hasDvr -> {
                val startMs = epgWindow.first
                val liveEdge = (nowMs - startMs) / 1000.0
                val behind = (dvrWindowSec - currentTimeSec).coerceAtLeast(0.0)
                (liveEdge - behind).coerceAtLeast(0.0)
            }
            epgWindow != null -> {
                val startMs = epgWindow.first
                ((nowMs - startMs) / 1000.0).coerceAtLeast(0.0)
            }
            else -> currentTimeSec.coerceAtLeast(0.0)
        }
        // toInt truncates toward zero before the result is clamped into range.
        return raw.toInt().coerceIn(0, MAX_OFFSET_SECONDS)
    }

    fun resumeSeek(
        item: ContentItem,
        resumeOffset: Int,
        nowMs: Long,
    ): ResumeSeek {
        val epgWindow = linearLiveEpgWindowMillis(item)
        val noEndTime = isLiveNoEndTime(item)
        // Items that are neither linear nor no-end-time resume at the stored offset as a plain
        // position.
        if (epgWindow == null && !noEndTime) {
            return ResumeSeek(vodPositionSec = resumeOffset.toDouble())
        }
        // With no start time, the stored offset is the player position, so it resumes there.
        val startMs = item.startTime ?: epgWindow?.first
            ?: return ResumeSeek(vodPositionSec = resumeOffset.toDouble())
        // Example: a start 3600 s ago with a stored offset of 3000 gives 600 s behind live. An
        // offset ahead of now clamps to zero.
        val behindLive = ((nowMs - startMs) / 1000.0) - resumeOffset
        return ResumeSeek(secondsBehindLive = behindLive.coerceAtLeast(0.0))
    }

    fun dvrSeekFromEpgDisplay(
        displaySec: Double,
        startMs: Long,
        nowMs: Long,
        dvrWindowSec: Double,
    ): Double {
        // This reverses the scrubber mapping. A display of 1700 s with a live edge at 1800 s and a
        // 600 s window seeks to 500 s.
        val liveEdgeEpgSec = (nowMs - startMs) / 1000.0
        val behindLive = (liveEdgeEpgSec - displaySec).coerceAtLeast(0.0)
        return (dvrWindowSec - behindLive).coerceAtLeast(0.0)
    }
}
