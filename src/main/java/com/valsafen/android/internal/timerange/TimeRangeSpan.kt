package com.valsafen.android.internal.timerange

/**
 * One time range, in seconds. A right-open span ends just before [end].
 */
data class TimeRangeSpan(
    val start: Double,
    val end: Double,
    val rightOpen: Boolean = false,
)
