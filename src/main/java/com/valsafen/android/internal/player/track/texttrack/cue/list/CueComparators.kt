/*
 * Orders TextCue values by start time and breaks ties by end time, building the order from two
 * small Comparator classes. StartTimeComparator looks only at start times, and
 * ThenByEndTimeComparator wraps it to add the end-time tie-break. The shared instance is created
 * once, on first use, and then reused.
 */
package com.valsafen.android.internal.player.track.texttrack.cue.list

import com.valsafen.android.internal.player.track.texttrack.cue.TextCue

object CueComparators {

    /**
     * Orders cues by start time, and cues with the same start time by end time.
     */
    val compareCueByStartAndEndTime: Comparator<TextCue> by lazy(LazyThreadSafetyMode.NONE) {
        // The lazy mode adds no locking; the comparator is built on first read and that same
        // instance is returned afterwards.
        createCueComparator()
    }

    /**
     * Creates [Comparator] to compare [TextCue]s.
     */
    fun createCueComparator(): Comparator<TextCue> {
        val startTimeComparator = StartTimeComparator()
        val thenByEndTimeComparator = startTimeComparator.thenByEndTime()
        return thenByEndTimeComparator
    }

    private class StartTimeComparator : Comparator<TextCue> {
        override fun compare(a: TextCue, b: TextCue) = compareValues(a.startTime, b.startTime)
    }

    private class ThenByEndTimeComparator constructor(private val thisComparator: Comparator<TextCue>) : Comparator<TextCue> {
        override fun compare(a: TextCue, b: TextCue): Int {
            // A nonzero start-time result is used as is; a 0 falls through to the end times. For
            // example, cues (1,5) and (1,3) tie on start, and 5 versus 3 then puts (1,3) first.
            return thisComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(a.endTime, b.endTime)
        }


    }

    /**
     * Wraps this start-time comparator so that ties are settled by end time.
     */
    private fun StartTimeComparator.thenByEndTime(): ThenByEndTimeComparator {
        val thenByEndTimeComparator = ThenByEndTimeComparator(this)
        return thenByEndTimeComparator
    }
}
