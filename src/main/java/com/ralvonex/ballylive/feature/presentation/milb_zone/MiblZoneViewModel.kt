package com.ralvonex.ballylive.feature.presentation.milb_zone

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection

/**
 * Returns a new list of [HomeSection]s where each [ContentItem] has its
 * [ContentItem.isSaved] flag updated based on the given [savedIds] set.
 *
 * - If [sections] is empty, the original list is returned as-is.
 * - [HomeSection] instances are only copied when at least one of their items
 *   actually changes, preserving reference equality for unchanged sections.
 * - [ContentItem] instances are similarly only copied when their saved state
 *   needs to change.
 *
 * This is a pure function with no side effects.
 */
internal fun applySavedIdsToSections(
    sections: List<HomeSection>,
    savedIds: Set<String>
): List<HomeSection> {
    if (sections.isEmpty()) return sections

    return sections.map { section ->
        val updatedItems = applySavedIdsToItems(section.items, savedIds)
        // Reference check works because applySavedIdsToItems returns the very same list when
        // nothing changes, so unchanged sections keep their identity.
        if (updatedItems !== section.items) {
            // Only copy if items actually changed
            section.copy(items = updatedItems)
        } else {
            section
        }
    }
}

private fun applySavedIdsToItems(
    items: List<ContentItem>,
    savedIds: Set<String>
): List<ContentItem> {
    if (items.isEmpty()) return items

    // Check if any item's saved state would change
    val needsUpdate = items.any { item ->
        val shouldBeSaved = savedIds.contains(item.saveProgramId)
        // The flag is overwritten in both directions: an item with isSaved true whose
        // saveProgramId is absent from savedIds becomes unsaved.
        item.isSaved != shouldBeSaved
    }

    // Returning the input list itself, not an equal copy, is what the caller's !== check depends
    // on.
    if (!needsUpdate) return items

    return items.map { item ->
        val shouldBeSaved = savedIds.contains(item.saveProgramId)
        if (item.isSaved != shouldBeSaved) {
            item.copy(isSaved = shouldBeSaved)
        } else {
            item
        }
    }
}
