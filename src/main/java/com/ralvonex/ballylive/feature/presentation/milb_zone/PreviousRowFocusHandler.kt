/*
 * Handles a request to move focus up one row. For any row after the first, it launches the focus
 * move to the row above in the given scope and returns true. From row 0 it returns false without
 * launching.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PreviousRowFocusHandler(
    private val scope: CoroutineScope,
    private val sections: List<HomeSection>,
    private val rowItemRequesters: List<List<FocusRequester>>,
    private val lastFocusedIndices: List<MutableIntState>,
    private val listState: LazyListState,
    private val rowStates: List<LazyListState>,
) : (Int) -> Boolean {
    override fun invoke(from: Int): Boolean =
        if (from > 0) {
            scope.launch {
                focusTargetRow(
                    targetRow = from - 1,
                    sections = sections,
                    rowItemRequesters = rowItemRequesters,
                    lastFocusedIndices = lastFocusedIndices,
                    listState = listState,
                    rowStates = rowStates,
                )
            }
            // This returns before the launched focus move has run.
            true
        } else {
            false
        }
}
