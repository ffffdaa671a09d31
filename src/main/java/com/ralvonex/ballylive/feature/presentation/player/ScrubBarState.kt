package com.ralvonex.ballylive.feature.presentation.player

/**
 * State for the scrub bar.
 */
data class ScrubBarState(
    val active: Boolean = false,
    val direction: Int = 0,
    val multiplier: Int = 0,
    val positionSec: Double = 0.0
)
