package com.valsafen.android.api.timerange

/**
 * A sorted set of disjoint time ranges, in seconds (e.g. the buffered or seekable parts).
 */
interface TimeRanges {
    /** The number of ranges. */
    fun length(): Int

    /** The start of range [index]. */
    fun start(index: Int): Double

    /** The end of range [index]. */
    fun end(index: Int): Double
}
