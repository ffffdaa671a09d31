/*
 * Handles a request to move focus up from a browsing row. From row zero or below it calls
 * onMoveUpFromFirstTray. Otherwise it launches a coroutine in scope that calls
 * moveFocusToBrowsingRow for the row above, passing the shared row state.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class UpRowFocusHandler(
    private val browsingSections: List<HomeSection>,
    private val scope: CoroutineScope,
    private val rowItemRequesters: List<List<FocusRequester>>,
    private val lastFocusedIndices: List<MutableIntState>,
    private val listState: LazyListState,
    private val rowStates: List<LazyListState>,
    private val activeRowIndex: MutableIntState,
    private val onMoveUpFromFirstTray: () -> Unit
) : (Int) -> Boolean {
    override fun invoke(fromRow: Int): Boolean {
        // FromRow 0 goes to the first-tray callback; fromRow 3 targets row 2.
        if (fromRow <= 0) {
            onMoveUpFromFirstTray()
        } else {
            scope.launch {
                moveFocusToBrowsingRow(
                    browsingSections,
                    rowItemRequesters,
                    lastFocusedIndices,
                    listState,
                    rowStates,
                    fromRow - 1,
                    activeRowIndex
                )
            }
        }
        // Unlike NextRowFocusHandler, this handler reports every move as handled.
        return true
    }
}
