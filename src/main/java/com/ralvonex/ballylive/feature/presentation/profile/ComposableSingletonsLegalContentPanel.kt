/*
 * Holds one shared composable lambda that adds a blank, fixed-height spacer as an item in a lazy
 * list.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ralvonex.ballylive.ui.util.fhdPxToDp

internal object ComposableSingletonsLegalContentPanel {
    /**
     * The height is 40f passed through fhdPxToDp, and the item draws nothing else.
     */
    val lambda2101927743: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(Modifier.height(fhdPxToDp(40f)))
    }
}
