package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Publishes every emitted program as the current playing item and starts
 * watch-progress tracking for it when it differs from [item].
 */
internal class ProgramMonitorCollector(
    private val viewModel: PlayerViewModel,
    private val item: ContentItem,
) : FlowCollector<ContentItem> {
    override suspend fun emit(value: ContentItem) {
        viewModel._currentPlayingItem.value = value
        // Only programs other than the initial item start tracking. Re-emissions of that item just
        // republish it as current.
        if (value.id != item.id) {
            viewModel.watchProgressTracker.startTracking(value.id, value)
        }
    }
}
