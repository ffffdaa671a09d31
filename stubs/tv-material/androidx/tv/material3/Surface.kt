// Stands in for androidx.tv:tv-material, not served by any registry here: its clickable Surface
// and the ClickableSurfaceDefaults the app sets, built on compose foundation.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** A border and the shape it follows. */
class Border(val border: BorderStroke, val shape: Shape)

class ClickableSurfaceShape(val shape: Shape)

class ClickableSurfaceColors(
    val containerColor: Color,
    val focusedContainerColor: Color,
    val pressedContainerColor: Color,
)

class ClickableSurfaceBorder(val focusedBorder: Border)

class ClickableSurfaceScale(val focusedScale: Float)

/**
 * These factories take only the arguments shown, with no defaults; the library's
 * ClickableSurfaceDefaults also take values for pressed, selected or disabled states.
 */
object ClickableSurfaceDefaults {
    fun shape(shape: Shape) = ClickableSurfaceShape(shape)

    fun colors(containerColor: Color, focusedContainerColor: Color, pressedContainerColor: Color) =
        ClickableSurfaceColors(containerColor, focusedContainerColor, pressedContainerColor)

    fun border(focusedBorder: Border) = ClickableSurfaceBorder(focusedBorder)

    fun scale(focusedScale: Float) = ClickableSurfaceScale(focusedScale)
}

/**
 * A focusable surface that runs [onClick] on select; its fill, border and scale follow the
 * focused and pressed states.
 */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: ClickableSurfaceShape,
    colors: ClickableSurfaceColors,
    border: ClickableSurfaceBorder,
    scale: ClickableSurfaceScale,
    content: @Composable BoxScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    // Pressed is checked before focused, so a focused, pressed surface takes
    // pressedContainerColor, but border and scale follow focus only.
    val containerColor = when {
        pressed -> colors.pressedContainerColor
        focused -> colors.focusedContainerColor
        else -> colors.containerColor
    }
    Box(
        modifier = modifier
            .scale(if (focused) scale.focusedScale else 1f)
            .then(
                if (focused) Modifier.border(border.focusedBorder.border, border.focusedBorder.shape)
                else Modifier
            )
            .background(containerColor, shape.shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        propagateMinConstraints = true,
        content = content,
    )
}
