/*
 * Holds one shared composable lambda that draws a full-width, 1 dp spacer for a slider; the
 * SliderState argument is ignored.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Singleton composable lambdas for PlayerControlsBarUi. */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsPlayerControlsBarUiKt {
    @JvmField
    val lambda: @Composable (SliderState) -> Unit = { sliderState: SliderState ->
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1.dp),
        )
    }
}
