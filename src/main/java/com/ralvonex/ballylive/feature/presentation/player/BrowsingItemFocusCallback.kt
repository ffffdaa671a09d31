/*
 * Turns an item-index focus event into a row-aware report: this row's index is stored as the
 * active row, then the section id and item index are forwarded.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.runtime.MutableIntState

import com.ralvonex.ballylive.feature.domain.model.HomeSection

private class BrowsingItemFocusCallback(
    private val browsingIndex: Int,
    private val activeRowIndex: MutableIntState,
    private val onBrowsingItemFocused: (String, Int) -> Unit,
    private val section: HomeSection
) : (Int) -> Unit {
    override fun invoke(itemIndex: Int) {
        activeRowIndex.intValue = browsingIndex
        onBrowsingItemFocused(section.id, itemIndex)
    }
}
