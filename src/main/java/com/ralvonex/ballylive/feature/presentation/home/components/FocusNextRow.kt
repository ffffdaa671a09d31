package com.ralvonex.ballylive.feature.presentation.home.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

import com.ralvonex.ballylive.feature.presentation.milb_zone.moveFocusToRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Focus navigation helper for moving to the NEXT row.
 *
 * Returns `true` when a next row exists and focus is being moved to it.
 * Returns `false` when already at the last row.
 */
internal class FocusNextRow(
    private val sections: List<HomeSection>,
    private val scope: CoroutineScope,
    private val rowItemRequesters: List<List<FocusRequester>>,
    private val lastFocusedIndices: List<MutableIntState>,
    private val listState: LazyListState,
    private val rowStates: List<LazyListState>
) : (Int) -> Boolean {
    override fun invoke(fromRow: Int): Boolean {
        val nextRow = fromRow + 1
        // A fromRow of -1 passes and targets row 0; on the last row, nextRow equals sections.size
        // and fails.
        if (nextRow >= 0 && nextRow < sections.size) {
            // The move runs in a coroutine, so the call returns before focus actually lands.
            scope.launch {
                moveFocusToRow(
                    sections = sections,
                    rowItemRequesters = rowItemRequesters,
                    lastFocusedIndices = lastFocusedIndices,
                    listState = listState,
                    rowStates = rowStates,
                    targetRow = nextRow
                )
            }
            // True means a move was started, not that it finished.
            return true
        }
        return false
    }
}
