/*
 * Models a move to a next content item as idle, resolving, or a countdown that tracks seconds
 * remaining out of a total.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem

sealed class MilbTransitionState {
    data object Idle : MilbTransitionState()
    data object Resolving : MilbTransitionState()
    /**
     * The share of the countdown left is secondsRemaining divided by totalSeconds, so 3 of 5
     * leaves 60 percent.
     */
    data class Countdown(
        val nextItem: ContentItem,
        val secondsRemaining: Int,
        val totalSeconds: Int,
        val isDefaultChannel: Boolean
    ) : MilbTransitionState()
}
