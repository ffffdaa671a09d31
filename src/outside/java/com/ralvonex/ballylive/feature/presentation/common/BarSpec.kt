/*
 * Pairs a minimum and maximum float with a duration in milliseconds, private to this file.
 */
package com.ralvonex.ballylive.feature.presentation.common

private data class BarSpec(val min: Float, val max: Float, val durationMs: Int)
