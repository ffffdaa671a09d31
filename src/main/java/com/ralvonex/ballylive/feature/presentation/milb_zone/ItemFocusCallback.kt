/*
 * Runs when an item in a row gains focus and marks that row as the active row in shared state.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.runtime.MutableIntState

import com.ralvonex.ballylive.feature.domain.model.HomeSection

internal class ItemFocusCallback(
    private val index: Int,
    private val section: HomeSection,
    private val onItemFocused: (String, String, Int, Int) -> Unit,
    private val activeRowIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(itemIndex: Int) {
        // This is set before the item lookup, so the row becomes active even when itemIndex has no
        // item and nothing is reported.
        activeRowIndex.intValue = index
        section.items.getOrNull(itemIndex)?.let { item ->
            onItemFocused(
                section.id,
                item.id,
                index,
                itemIndex,
            )
        }
    }
}
