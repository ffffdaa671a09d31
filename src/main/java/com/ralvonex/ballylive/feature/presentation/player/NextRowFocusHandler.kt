/*
 * Handles a request to move focus down from a browsing row. When a next row exists, it launches a
 * coroutine in the given scope that calls moveFocusToBrowsingRow with that row and the shared row
 * state, and it returns whether the move was taken.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class NextRowFocusHandler(
    private val browsingSections: List<HomeSection>,
    private val scope: CoroutineScope,
    private val rowItemRequesters: List<List<FocusRequester>>,
    private val lastFocusedIndices: List<MutableIntState>,
    private val listState: LazyListState,
    private val rowStates: List<LazyListState>,
    private val activeRowIndex: MutableIntState
) : (Int) -> Boolean {
    override fun invoke(fromRow: Int): Boolean {
        val target = fromRow + 1
        // With three sections, fromRow 1 gives target 2, which is in range; fromRow 2 gives target
        // 3, which is out of range.
        return if (target in browsingSections.indices) {
            scope.launch {
                moveFocusToBrowsingRow(
                    browsingSections,
                    rowItemRequesters,
                    lastFocusedIndices,
                    listState,
                    rowStates,
                    target,
                    activeRowIndex
                )
            }
            // True is returned without waiting for the launched coroutine.
            true
        } else {
            false
        }
    }
}
