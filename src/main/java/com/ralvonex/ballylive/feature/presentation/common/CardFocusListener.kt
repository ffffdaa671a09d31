/*
 * Focus-change callback for one card: when the card gains focus, it stores the card's index in
 * shared state and then calls onItemFocused with that index.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState

private class CardFocusListener(
        private val lastFocusedIndex: MutableIntState,
        private val index: Int,
        private val onItemFocused: (Int) -> Unit
) : (FocusState) -> Unit {
    override fun invoke(fs: FocusState) {
        if (fs.isFocused) {
            lastFocusedIndex.intValue = index
            onItemFocused(index)
        }
    }
}
