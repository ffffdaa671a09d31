package com.ralvonex.ballylive.feature.presentation.home.components

import androidx.compose.runtime.MutableIntState

import com.ralvonex.ballylive.feature.domain.model.HomeSection

/**
 * Item focus callback for a row of [HomeSection] items.
 *
 * Marks this row as the active row and, when the focused index points at an
 * existing item, reports the section id, item id, row index and item index.
 */
internal class RowItemFocusCallback(
    private val index: Int,
    private val section: HomeSection,
    private val onItemFocused: (String, String, Int, Int) -> Unit,
    private val activeRowIndex: MutableIntState
) : (Int) -> Unit {
    override fun invoke(itemIndex: Int) {
        // The row becomes active even when itemIndex has no item, so row tracking follows focus
        // regardless.
        activeRowIndex.intValue = index
        // getOrNull turns an out-of-range index, such as -1 or items.size, into null, skipping the
        // report.
        section.items.getOrNull(itemIndex)?.let { item ->
            onItemFocused(section.id, item.id, index, itemIndex)
        }
    }
}
