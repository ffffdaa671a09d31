/*
 * Draws a circular, focusable close control whose colours and icon are chosen from the
 * caller-supplied isFocused flag rather than from its own focus state. Real focus changes are only
 * reported through onFocusChanged, so the caller must hold that state and pass it back in for the
 * look to update. Key handling runs in the preview phase and only on key-down, consuming the keys
 * it acts on. Two previews render both states on a black 1920x1080 canvas.
 */
package com.ralvonex.ballylive.feature.presentation.common

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * FgPrimary tints the unfocused icon and ModalBorder outlines the unfocused circle;
 * FgPrimaryInverse tints the focused icon against the near-opaque background.
 */
private val FgPrimary = Color(0xDEF1F1F1)
private val FgPrimaryInverse = Color(0xFF0D0D0D)
private val ModalBorder = Color(0x21F1F1F1)

/**
 * Circular close button for modals. Shows a star icon that swaps to a
 * close icon and a solid background when focused.
 *
 * Pressing DPAD_UP invokes [onNavigateUp]; when null the key is ignored.
 * DPAD_CENTER and ENTER invoke [onClick].
 */
@Composable
fun CloseButton(
    modifier: Modifier = Modifier,
    isFocused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
    onNavigateUp: (() -> Unit)? = null,
) {
    // All three values read the parameter, not the node's focus, so a stale isFocused keeps the
    // old look even while the button holds focus.
    val bg = if (isFocused) Color(0xF7F1F1F1) else Color(0x14F1F1F1)
    val iconColor = if (isFocused) FgPrimaryInverse else FgPrimary
    val iconRes = if (isFocused) R.drawable.ic_close else R.drawable.star_filled

    // onFocusChanged sits before focusable so it observes this node's own focus; background is
    // drawn before border, so the ring overlays the fill.
    Box(
        modifier = modifier
            .size(52f.fhdPxToDp())
            .background(bg, CircleShape)
            .border(
                1f.fhdPxToDp(),
                if (isFocused) Color(0x14F1F1F1) else ModalBorder,
                CircleShape,
            )
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .focusable()
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Returning true consumes the key so ancestors never see it. An unhandled DPAD_UP
                // returns false and lets default focus movement proceed.
                when (event.nativeKeyEvent.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP ->
                        if (onNavigateUp != null) { onNavigateUp(); true } else false
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                        { onClick(); true }
                    else -> false
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The 28-unit icon is centred inside the 52-unit circle, and the same content description
        // is used in both states.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = stringResource(R.string.favorites_modal_close_button_content_desc),
            modifier = Modifier.size(28f.fhdPxToDp()),
            tint = iconColor,
        )
    }
}

/**
 * Previews pass no onNavigateUp, so DPAD_UP is not consumed there.
 */
@Preview(name = "CloseButton · unfocused", showBackground = true, backgroundColor = 0xFF000000, widthDp = 1920, heightDp = 1080)
@Composable
private fun CloseButtonUnselectedPreview() {
    CloseButton(isFocused = false, onFocusChanged = {}, onClick = {})
}

@Preview(name = "CloseButton · focused", showBackground = true, backgroundColor = 0xFF000000, widthDp = 1920, heightDp = 1080)
@Composable
private fun CloseButtonSelectedPreview() {
    CloseButton(isFocused = true, onFocusChanged = {}, onClick = {})
}
