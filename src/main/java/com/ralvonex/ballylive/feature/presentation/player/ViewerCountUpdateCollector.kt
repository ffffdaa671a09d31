/*
 * Folds a batch of pushed viewer counts, keyed by numeric entity id, into the player's observable
 * state. It updates the currently playing item first, then every matching item across the browsing
 * sections, copying only what actually changes.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.data.websocket.ViewerCountUpdate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Updates `watchingCount` on the currently-playing header and on every browsing
 * section item whose `viewerCountEntityId` (or fallback id suffix) matches a
 * batched viewer-count update. No-op when the batch is empty.
 */
internal class ViewerCountUpdateCollector(
    private val viewModel: PlayerViewModel,
) : FlowCollector<Map<Int, ViewerCountUpdate>> {
    override suspend fun emit(value: Map<Int, ViewerCountUpdate>) {
        if (value.isEmpty()) return
        // The lookup id is viewerCountEntityId, else the numeric tail after the last '_':
        // "game_4521" gives 4521, "123" gives 123, and "abc" gives null, so the header is skipped.
        viewModel._currentPlayingItem.value?.let { current ->
            val id = current.viewerCountEntityId ?: current.id.substringAfterLast('_').toIntOrNull()
            val newCount = id?.let { value[it]?.viewerCount }
            if (newCount != null && newCount != current.watchingCount) {
                viewModel._currentPlayingItem.value = current.copy(watchingCount = newCount)
            }
        }

        // update may rerun this lambda if another writer changes the list at the same time; the
        // change flags are declared inside it, so each attempt starts fresh.
        viewModel._browsingSections.update { sections ->
            if (sections.isEmpty()) return@update sections
            var changed = false
            val next =
                sections.map { section ->
                    var sectionChanged = false
                    val items =
                        section.items.map { item ->
                            val id = item.viewerCountEntityId ?: item.id.substringAfterLast('_').toIntOrNull()
                                ?: return@map item
                            val newCount = value[id]?.viewerCount ?: return@map item
                            if (item.watchingCount == newCount) {
                                item
                            } else {
                                sectionChanged = true
                                changed = true
                                item.copy(watchingCount = newCount)
                            }
                        }
                    // A section with no changed item is returned as the same instance.
                    if (sectionChanged) section.copy(items = items) else section
                }
            // When nothing matched, the original list is returned, so the flow value is left
            // untouched.
            if (changed) next else sections
        }
    }
}
