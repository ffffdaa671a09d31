package com.ralvonex.ballylive.feature.presentation.home

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection

/**
 * Reconciles a section list with the [savedIds] set. Items in any section become
 * `isSaved = true` when their saveProgramId is present in [savedIds], and `isSaved = false`
 * otherwise. Sections whose items need no change are returned as they are.
 */
private fun List<HomeSection>.applySavedIdsToSections(savedIds: Set<String>): List<HomeSection> {
    if (isEmpty()) return this
    return map { section ->
        val updatedItems = section.items.applySavedIdsToItems(savedIds)
        // Reference check relies on applySavedIdsToItems returning the same list when nothing
        // changed, which keeps untouched sections as the same instances.
        if (updatedItems !== section.items) section.copy(items = updatedItems) else section
    }
}

/**
 * Returns this exact list when every flag already matches, so callers can detect "no change" by
 * identity.
 */
private fun List<ContentItem>.applySavedIdsToItems(savedIds: Set<String>): List<ContentItem> {
    if (isEmpty()) return this
    // Fast path: avoid map allocation when no flags need to change.
    val changed = any { item -> (item.saveProgramId in savedIds) != item.isSaved }
    if (!changed) return this
    return map { item ->
        val shouldBeSaved = item.saveProgramId in savedIds
        if (item.isSaved != shouldBeSaved) item.copy(isSaved = shouldBeSaved) else item
    }
}
