package com.valsafen.android.internal.timerange

import com.valsafen.android.api.timerange.TimeRanges

/**
 * An immutable set of time ranges. The given spans are sorted by start, and spans that overlap or
 * touch are merged, so the ranges are disjoint and ascending.
 */
class TimeRangeSet(spans: List<TimeRangeSpan>) : TimeRanges {

    val spans: List<TimeRangeSpan> = normalize(spans)

    override fun length(): Int = spans.size

    override fun start(index: Int): Double {
        checkIndex(index)
        return spans[index].start
    }

    override fun end(index: Int): Double {
        checkIndex(index)
        return spans[index].end
    }

    fun isEmpty(): Boolean = spans.isEmpty()

    fun isNotEmpty(): Boolean = spans.isNotEmpty()

    /**
     * The point of the ranges nearest to [time]: the time itself when a range holds it, else the
     * nearest range boundary. The set must not be empty.
     */
    fun clipToNearest(time: Double): Double {
        check(spans.isNotEmpty()) { "No time ranges to clip to" }
        var nearest = spans[0].start
        for (span in spans) {
            if (time >= span.start && time <= span.end) {
                return time
            }
            for (boundary in doubleArrayOf(span.start, span.end)) {
                if (Math.abs(boundary - time) < Math.abs(nearest - time)) {
                    nearest = boundary
                }
            }
        }
        return nearest
    }

    /**
     * The ranges covered by this set, the other, or both.
     */
    fun union(other: TimeRangeSet): TimeRangeSet = TimeRangeSet(spans + other.spans)

    override fun equals(other: Any?): Boolean = other is TimeRangeSet && other.spans == spans

    override fun hashCode(): Int = spans.hashCode()

    override fun toString(): String = spans.joinToString(prefix = "TimeRangeSet[", postfix = "]") {
        "[${it.start}, ${it.end}${if (it.rightOpen) ")" else "]"}"
    }

    private fun checkIndex(index: Int) {
        if (index < 0 || index >= spans.size) {
            throw IndexOutOfBoundsException("Index $index is out of range for ${spans.size} time ranges")
        }
    }

    companion object {
        private val EMPTY = TimeRangeSet(emptyList())

        @JvmStatic
        fun empty(): TimeRangeSet = EMPTY

        private fun normalize(spans: List<TimeRangeSpan>): List<TimeRangeSpan> {
            if (spans.size <= 1) {
                return spans.toList()
            }
            val sorted = spans.sortedWith(compareBy<TimeRangeSpan> { it.start }.thenBy { it.end })
            val merged = ArrayList<TimeRangeSpan>(sorted.size)
            var current = sorted[0]
            for (i in 1 until sorted.size) {
                val next = sorted[i]
                if (next.start <= current.end) {
                    current = when {
                        next.end > current.end -> TimeRangeSpan(current.start, next.end, next.rightOpen)
                        next.end == current.end -> TimeRangeSpan(current.start, current.end, current.rightOpen && next.rightOpen)
                        else -> current
                    }
                } else {
                    merged.add(current)
                    current = next
                }
            }
            merged.add(current)
            return merged
        }
    }
}
