package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.ralvonex.ballylive.ui.theme.Dimensions
import com.ralvonex.ballylive.ui.theme.exitAppDialogBorderColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogButtonFocusedBackground
import com.ralvonex.ballylive.ui.theme.exitAppDialogButtonTextColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogButtonUnfocusedBackground
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable

/**
 * Action pill used by the exit-app dialog.
 *
 * Styling:
 *  * Enabled and unfocused: unfocused fill, border when [borderWhenUnfocused].
 *  * Focused: focused fill, no border.
 *  * Disabled: dimmed fill, border, text at 32 % alpha.
 *
 * Focus navigation:
 *  * UP / DOWN go to [upTarget] / [downTarget].
 *  * LEFT / RIGHT go to [leftTarget] / [rightTarget] when set.
 *
 * @param label            Button copy.
 * @param onClick          Action on click.
 * @param modifier         Layout modifier.
 * @param focusRequester   Requester pinned to this button.
 * @param upTarget         Focus-move target when UP pressed. Defaults
 *                         to [FocusRequester.Cancel] so keys dead-end
 *                         by default.
 * @param downTarget       Focus-move target when DOWN pressed. Same
 *                         default as [upTarget].
 * @param leftTarget       Focus-move target when LEFT pressed.
 *                         Default: unset (Compose default).
 * @param rightTarget      Focus-move target when RIGHT pressed.
 * @param enabled          When false the button ignores clicks and
 *                         renders its text at 32 % alpha.
 * @param borderWhenUnfocused Show the border at rest.
 * @param isLoading        Swap the label for a small spinner.
 */
@Composable
fun DialogActionButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    upTarget: FocusRequester = FocusRequester.Cancel,
    downTarget: FocusRequester = FocusRequester.Cancel,
    leftTarget: FocusRequester? = null,
    rightTarget: FocusRequester? = null,
    enabled: Boolean = true,
    borderWhenUnfocused: Boolean = true,
    isLoading: Boolean = false,
) {
    var isFocused by remember { mutableStateOf(false) }

    // ── Palette ────────────────────────────────────────────────────────
    // Disabled fill `#2A2D33`; text renders washed via
    // `alpha = 0.32f` on `textColor` below.
    val disabledBg = Color(0xFF2A2D33)

    // A disabled button keeps the dimmed fill even while it holds focus, because enabled is
    // checked before focus.
    val bgColor = when {
        !enabled -> disabledBg
        isFocused -> exitAppDialogButtonFocusedBackground
        else -> exitAppDialogButtonUnfocusedBackground
    }
    // copy keeps the colour channels and only replaces alpha, so disabled text is the same colour
    // at 32 % opacity.
    val textColor = exitAppDialogButtonTextColor.let {
        if (enabled) it else it.copy(alpha = DISABLED_TEXT_ALPHA)
    }
    val shape = RoundedCornerShape(Dimensions.ExitAppDialog.buttonCornerRadius)

    // Keyed on the four targets so the lambda keeps its identity across recompositions and
    // focusProperties is not rebuilt each time.
    val focusPropsBlock: FocusProperties.() -> Unit = remember(upTarget, downTarget, leftTarget, rightTarget) {
        {
            // UP and DOWN default to Cancel, so vertical key presses stay on this button unless a
            // target is passed.
            up = upTarget
            down = downTarget
            // LEFT and RIGHT are assigned only when given; otherwise Compose's normal directional
            // search picks the neighbour.
            leftTarget?.let { left = it }
            rightTarget?.let { right = it }
        }
    }
    // No keys are needed because the lambda only writes the remembered isFocused state.
    val onFocusChanged: (FocusState) -> Unit = remember { { state -> isFocused = state.isFocused } }

    // focusRequester, focusProperties and onFocusChanged must sit before focusable() so they act
    // on this node's focus target. focusable() is applied even when disabled, so D-pad focus can
    // still land here. Disabled buttons always get the border, and focused enabled buttons never
    // do.
    Box(
        modifier = modifier
            .height(Dimensions.ExitAppDialog.buttonHeight)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .focusProperties(focusPropsBlock)
            .onFocusChanged(onFocusChanged)
            .focusable()
            .then(if (enabled) Modifier.dpadClickable(onClick = onClick) else Modifier)
            .background(bgColor, shape)
            .then(
                if (enabled && (!borderWhenUnfocused || isFocused)) Modifier
                else Modifier.border(
                    Dimensions.ExitAppDialog.borderWidth,
                    exitAppDialogBorderColor,
                    shape,
                )
            )
            // widthIn lets the button grow wider than its min but never
            // drop below the configured button width.
            .widthIn(min = Dimensions.ExitAppDialog.buttonWidth),
        contentAlignment = Alignment.Center,
    ) {
        // Loading only swaps the content. While enabled, clicks still reach onClick.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(17.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = label,
                color = textColor,
                fontSize = Dimensions.ExitAppDialog.buttonTextSize,
                fontWeight = FontWeight.SemiBold,
                fontFamily = ringsideNarrowFontFamily,
            )
        }
    }
}

private const val DISABLED_TEXT_ALPHA = 0.32f
