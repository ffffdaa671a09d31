package com.ralvonex.ballylive.feature.presentation.shell

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.viewinterop.AndroidView
import com.ralvonex.ballylive.feature.ixlelor.IxleLorVideoScale
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.valsafen.android.api.ValsaFenView

/**
 * Hosts the background player's video behind the hubs: creates the [ValsaFenView] once and hands
 * it to [controller], which plays on it. The view follows the controller's viewport bounds (the
 * crowd chat shrinks it) and the overlay SDK's video scale, animated over its duration.
 *
 * [license] is the player licence the nav graph passes. It is kept as given: the player SDK here
 * takes no licence, so it is not handed on further.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun BackgroundPlayerLayer(
    modifier: Modifier = Modifier,
    controller: BackgroundValsaFenController,
    license: String,
    ixleLorVideoScale: IxleLorVideoScale = IxleLorVideoScale.IDENTITY,
) {
    val bounds by controller.viewportBounds.collectAsState()
    val scaleX by animateFloatAsState(
        targetValue = ixleLorVideoScale.scaleX,
        animationSpec = tween(ixleLorVideoScale.durationMs),
        label = "ixleLorScaleX",
    )
    val scaleY by animateFloatAsState(
        targetValue = ixleLorVideoScale.scaleY,
        animationSpec = tween(ixleLorVideoScale.durationMs),
        label = "ixleLorScaleY",
    )

    BoxWithConstraints(modifier = modifier.background(Color.Black)) {
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(y = maxHeight * bounds.topOffsetFraction)
                .fillMaxWidth(bounds.widthFraction)
                .fillMaxHeight(bounds.heightFraction)
                .graphicsLayer {
                    this.scaleX = scaleX
                    this.scaleY = scaleY
                    transformOrigin = TransformOrigin(ixleLorVideoScale.pivotX, ixleLorVideoScale.pivotY)
                },
        ) {
            AndroidView(
                factory = { context -> ValsaFenView(context).also { controller.attach(it) } },
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            )
        }
    }
}
