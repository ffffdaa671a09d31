package com.ralvonex.ballylive.feature.presentation.player

/**
 * Type string that identifies linear broadcast content, private to this file.
 */
private const val LINEAR_BROADCAST_TYPE = "linear"

/** MiLB countdown length, in seconds. */
const val MILB_COUNTDOWN_SECONDS = 5
