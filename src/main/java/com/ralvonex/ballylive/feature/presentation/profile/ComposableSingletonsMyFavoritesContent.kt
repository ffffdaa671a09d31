/*
 * Holds one shared composable lambda that adds a blank, fixed-height spacer as an item in a lazy
 * grid.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ralvonex.ballylive.ui.util.fhdPxToDp

internal object ComposableSingletonsMyFavoritesContent {
    val lambda1789832236: @Composable LazyGridItemScope.() -> Unit = @Composable {
        // The 12f value goes through fhdPxToDp before it becomes the spacer height.
        Spacer(Modifier.height(fhdPxToDp(12f)))
    }
}
