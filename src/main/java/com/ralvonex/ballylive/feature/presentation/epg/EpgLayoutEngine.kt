package com.ralvonex.ballylive.feature.presentation.epg

/**
 * Tiling of each channel's programs into the window: sorted by start, programs
 * that ended before the window are skipped and gap-filled wherever the data
 * leaves a hole. Offsets and widths are fractions of the window duration.
 */
object EpgLayoutEngine {
    /**
     * Index of the non-placeholder program airing at [anchorTime], else of the one that
     * ended last at or before [anchorTime], else of the first non-placeholder, else 0.
     */
    fun timeAnchoredProgramIndex(layouts: List<EpgProgramLayout>, anchorTime: Long): Int {
        // The first match in list order wins when programs overlap at the anchor.
        layouts.forEachIndexed { index, layout ->
            if (!layout.program.isPlaceholder &&
                layout.program.startTime <= anchorTime && anchorTime < layout.program.endTime
            ) return index
        }
        var bestIndex = -1
        var bestEnd = Long.MIN_VALUE
        // Fallback to the latest finished program; strict > keeps the earlier index on equal end
        // times.
        layouts.forEachIndexed { index, layout ->
            if (!layout.program.isPlaceholder &&
                layout.program.endTime <= anchorTime && layout.program.endTime > bestEnd
            ) {
                bestIndex = index
                bestEnd = layout.program.endTime
            }
        }
        if (bestIndex >= 0) return bestIndex
        val anyReal = layouts.indexOfFirst { !it.program.isPlaceholder }
        // With no real program, including an empty list, the result is 0.
        return if (anyReal >= 0) anyReal else 0
    }

    /**
     * Time elapsed since the window start, floored to [EpgLayout.FirstHourShrinkStepMillis] steps
     * and capped at [EpgLayout.MaxFirstHourShrinkMillis].
     */
    fun firstHourShrinkMillis(elapsedFromWindowStart: Long): Long =
        (elapsedFromWindowStart.coerceAtLeast(0L) / EpgLayout.FirstHourShrinkStepMillis *
                EpgLayout.FirstHourShrinkStepMillis).coerceAtMost(EpgLayout.MaxFirstHourShrinkMillis)

    fun programLayouts(
        programs: Map<String, List<EpgProgram>>,
        windowStartTime: Long,
        windowEndTime: Long
    ): Map<String, List<EpgProgramLayout>> {
        val windowDurationMs = (windowEndTime - windowStartTime).toFloat()
        return programs.mapValues { (channelId, channelPrograms) ->
            val tiled = mutableListOf<EpgProgramLayout>()
            var cursor = windowStartTime
            // Sorting lets one cursor track covered time; overlapping programs add no gap but are
            // still tiled.
            for (program in channelPrograms.sortedBy { it.startTime }) {
                // Programs that ended before the window starts never become tiles.
                if (program.endTime <= windowStartTime) continue
                // A program that began before the window is clipped to the window start.
                val start = program.startTime.coerceAtLeast(windowStartTime)
                if (start > cursor) {
                    tiled += layoutOf(gap(channelId, cursor, start), windowStartTime, windowDurationMs)
                }
                tiled += layoutOf(program, windowStartTime, windowDurationMs)
                // maxOf stops the cursor moving back when a short program lies inside a longer
                // earlier one.
                cursor = maxOf(cursor, program.endTime.coerceAtMost(windowEndTime))
            }
            if (cursor < windowEndTime) {
                // Fill the remainder up to the window edge.
                tiled += layoutOf(gap(channelId, cursor, windowEndTime), windowStartTime, windowDurationMs)
            }
            tiled
        }
    }

    /**
     * The id combines channel and start, so gaps stay distinct within a channel.
     */
    private fun gap(channelId: String, start: Long, end: Long) = EpgProgram(
        id = "gap_${channelId}_$start",
        channelId = channelId,
        title = "No Data",
        startTime = start,
        endTime = end,
        isPlaceholder = true
    )

    private fun layoutOf(
        program: EpgProgram,
        windowStartTime: Long,
        windowDurationMs: Float
    ): EpgProgramLayout {
        val start = program.startTime.coerceAtLeast(windowStartTime)
        val end = program.endTime.coerceAtMost(windowStartTime + windowDurationMs.toLong())
        // Example: in a 3 h window, a program from 1 h to 2 h gets offset 1/3 and width 1/3.
        return EpgProgramLayout(
            program = program,
            offsetRatio = ((start - windowStartTime) / windowDurationMs).coerceIn(0f, 1f),
            widthRatio = ((end - start) / windowDurationMs).coerceIn(0f, 1f)
        )
    }
}
