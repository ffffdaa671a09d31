/*
 * Moves focus back to the row recorded as active by reading the shared activeRowIndex and handing
 * it, with the row state lists, to moveFocusToRow.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

internal suspend fun focusActiveRow(
    activeRowIndex: MutableIntState,
    sections: List<HomeSection>,
    rowItemRequesters: List<List<FocusRequester>>,
    lastFocusedIndices: List<MutableIntState>,
    listState: LazyListState,
    rowStates: List<LazyListState>,
) {
    // The index is read once when this call runs, so a later change to activeRowIndex does not
    // change this move.
    moveFocusToRow(
        sections = sections,
        rowItemRequesters = rowItemRequesters,
        lastFocusedIndices = lastFocusedIndices,
        listState = listState,
        rowStates = rowStates,
        targetRow = activeRowIndex.intValue,
    )
}
