/*
 * Renders a four-row TV login keypad of digit, clear and backspace keys and sends each press to
 * one of three callbacks, chosen by the key's label. LoginKeypad builds the grid and wires D-pad
 * focus. Optional requesters let outside code move focus onto "0" or "5". The top row can move up
 * to a caller-given target, and the bottom row moves down to one of two targets chosen by
 * ctaEnabled. KeypadKey draws one key and tracks its own focus to swap between highlighted and
 * default colours.
 */
package com.ralvonex.ballylive.feature.presentation.login.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.Text
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.login.LoginDesign
import com.ralvonex.ballylive.ui.theme.Variables
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Key labels are compared as plain strings when dispatching clicks, attaching focus requesters and
 * picking icons, so renaming a label means updating every comparison below.
 */
@Composable
fun LoginKeypad(
    onDigit: (String) -> Unit,
    onBackspace: () -> Unit,
    onClear: () -> Unit,
    upFocusRequester: FocusRequester?,
    downWhenCtaEnabled: FocusRequester,
    downWhenCtaDisabled: FocusRequester,
    ctaEnabled: Boolean,
    zeroKeyFocusRequester: FocusRequester,
    defaultKeyFocusRequester: FocusRequester? = null,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Each label is both the shown text and the dispatch key: "CLR" calls onClear, "⌫" calls
    // onBackspace, and any other label is passed unchanged to onDigit.
    val rows = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("CLR", "0", "⌫")
    )

    // Sizes are given in full-HD pixels and converted to dp, so the layout scales with the screen.
    val keyGap = 18f.fhdPxToDp()
    val rowGap = 18f.fhdPxToDp()
    val keyHeight = 64f.fhdPxToDp()

    // Chosen again on each recomposition, so when ctaEnabled turns true, DOWN from the bottom row
    // goes to downWhenCtaEnabled instead of downWhenCtaDisabled.
    val digitDown = if (ctaEnabled) downWhenCtaEnabled else downWhenCtaDisabled

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(rowGap),
        horizontalAlignment = Alignment.Start
    ) {
        rows.forEachIndexed { rowIdx, keys ->
            // Only the bottom row leads DOWN, to the CTA or its fallback target.
            val isLastRow = rowIdx == rows.lastIndex
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(keyGap),
                verticalAlignment = Alignment.Top
            ) {
                keys.forEach { key ->
                    KeypadKey(
                        label = key,
                        onClick = {
                            when (key) {
                                "CLR" -> onClear()
                                "⌫" -> onBackspace()
                                else -> onDigit(key)
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(keyHeight)
                            // Key "0" carries zeroKeyFocusRequester so focus can be moved to it from outside.
                            .then(
                                if (key == "0") {
                                    Modifier.focusRequester(zeroKeyFocusRequester)
                                } else Modifier
                            )
                            .then(
                                if (key == "5" && defaultKeyFocusRequester != null) {
                                    Modifier.focusRequester(defaultKeyFocusRequester)
                                } else Modifier
                            )
                            .focusProperties {
                                // Only the first row overrides UP, and only with a non-null
                                // requester; the other rows keep the default focus search between
                                // rows.
                                if (rowIdx == 0 && upFocusRequester != null) {
                                    up = upFocusRequester
                                }
                                if (isLastRow) {
                                    // This applies to all three bottom keys, so CLR, 0 and ⌫ each
                                    // lead DOWN to the same target.
                                    down = digitDown
                                }
                            },
                        iconRes = when (key) {
                            "CLR" -> R.drawable.ic_trash
                            "⌫" -> R.drawable.ic_back_delete
                            else -> null
                        },
                        enabled = enabled
                    )
                }
            }
        }
    }
}

/**
 * Draws a single key. Focus and click are both gated by enabled, so a disabled key can neither be
 * focused nor fire onClick.
 */
@Composable
private fun KeypadKey(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    enabled: Boolean = true
) {
    // Key-local state, updated only by onFocusChanged below, and it drives all three colours.
    var isFocused by remember { mutableStateOf(false) }
    val bodyShape = RoundedCornerShape(Variables.Borders.radius8)

    // Three states for the key:
    //   - enabled + focused   → white bg, black text/icon
    //   - enabled + unfocused → default dark bg, white text/icon
    //   - disabled (regardless of focus) → default look (dark bg, white content), no focus highlight
    val isSpecial = label == "⌫"
    // Focus changes the look only when enabled, so a disabled key that still holds focus keeps the
    // dark default style.
    val background = if (enabled && isFocused) Color.White else LoginDesign.keyBg
    val contentColor = if (enabled && isFocused) Color.Black else Color.White
    val border = if (enabled && isFocused) Color.White else Variables.BorderColors.subtle

    // onFocusChanged sits before focusable in the chain so it sees the focus state of that
    // focusable node.
    Box(
        modifier = modifier
            .background(background, bodyShape)
            .border(Variables.Borders.weight1, border, bodyShape)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable(enabled)
            .dpadClickable(onClick = { if (enabled) onClick() }),
        contentAlignment = Alignment.Center
    ) {
        // Icons are tinted with contentColor, so they invert from white to black on focus just
        // like text labels do.
        if (iconRes != null) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(32f.fhdPxToDp()),
                colorFilter = ColorFilter.tint(contentColor)
            )
        } else {
            Text(
                text = label,
                color = contentColor,
                fontSize = (if (isSpecial) 18f else 26f).fhdSpToSp(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = ringsideNarrowFontFamily,
                textAlign = TextAlign.Center
            )
        }
    }
}
