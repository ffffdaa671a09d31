/*
 * Keeps content items in memory, keyed by id, beside two flag maps that record whether an item was
 * launched from the recently watched swimlane and whether it should surface controls only. Each
 * put writes the item and resets both flags, so a later put with default arguments clears flags
 * set earlier. remove and clear keep all three maps in step.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * In-memory store of content items by id, with per-item launch flags.
 */
@Singleton
class ContentItemStore @Inject constructor() {
    private val map = ConcurrentHashMap<String, ContentItem>()
    private val recentlyWatchedLaunchMap = ConcurrentHashMap<String, Boolean>()
    private val surfaceControlsOnlyMap = ConcurrentHashMap<String, Boolean>()

    fun put(
        item: ContentItem,
        fromRecentlyWatchedSwimlane: Boolean = false,
        surfaceControlsOnly: Boolean = false,
    ) {
        map[item.id] = item
        if (fromRecentlyWatchedSwimlane) {
            recentlyWatchedLaunchMap[item.id] = true
        } else {
            recentlyWatchedLaunchMap.remove(item.id)
        }
        if (surfaceControlsOnly) {
            surfaceControlsOnlyMap[item.id] = true
        } else {
            surfaceControlsOnlyMap.remove(item.id)
        }
    }

    operator fun get(id: String): ContentItem? = map[id]

    /**
     * An id with no entry reads as false, so a missing flag and a missing item look the same.
     */
    fun isFromRecentlyWatchedSwimlane(id: String): Boolean = recentlyWatchedLaunchMap[id] == true

    fun isSurfaceControlsOnly(id: String): Boolean = surfaceControlsOnlyMap[id] == true

    fun remove(id: String) {
        map.remove(id)
        recentlyWatchedLaunchMap.remove(id)
        surfaceControlsOnlyMap.remove(id)
    }

    fun clear() {
        map.clear()
        recentlyWatchedLaunchMap.clear()
        surfaceControlsOnlyMap.clear()
    }
}
