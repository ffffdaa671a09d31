/*
 * Passes only the height of each measured size on to the given height callback.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.ui.unit.IntSize

private class FirstTrayHeightCallback(
    private val onFirstTrayHeightChanged: (Int) -> Unit
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) = onFirstTrayHeightChanged(size.height)
}
