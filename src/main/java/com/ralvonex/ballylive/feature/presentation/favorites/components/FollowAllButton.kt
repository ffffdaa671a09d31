/*
 * Draws a rounded, focusable button whose label switches between follow-all and unfollow-all, with
 * an optional spinner before it. It holds no state of its own. The caller passes isFocused and
 * allFollowed, gets focus changes back through onFocusChanged, handles keys through onKeyEvent,
 * and recomposes the button with updated values. When focused, the button changes from a
 * translucent dark fill with light text to a light fill with dark text.
 */
package com.ralvonex.ballylive.feature.presentation.favorites.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.util.fhdPxToDp

// ─── Color tokens ────────────────────────────────────────────────────────────

private val TextFocusedInverse = Color(0xDE0D0D0D)
/**
 * The unfocused pair gives a translucent dark fill and a faint light border. The focused border
 * has zero alpha, so the outline disappears when the light focused fill is shown.
 */
private val FollowAllButtonBg = Color(0x9E0D0D0D)
private val FollowAllButtonBorder = Color(0x14F1F1F1)
private val FollowAllButtonFocusedBg = Color(0xF7F1F1F1)
private val FollowAllButtonFocusedBorder = Color(0x00F1F1F1)
private val TextPrimary = Color(0xDEF1F1F1)

/**
 * Focusable button to follow or unfollow all at once.
 * Wired externally via [onFocusChanged] and [onKeyEvent].
 */
@Composable
fun FollowAllButton(
    modifier: Modifier = Modifier,
    isFocused: Boolean,
    allFollowed: Boolean,
    isLoading: Boolean = false,
    onFocusChanged: (Boolean) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
) {
    // All three colors come from the isFocused parameter, not from the node's own focus. The look
    // changes only after the caller passes the value reported by onFocusChanged back in.
    val bgColor = if (isFocused) FollowAllButtonFocusedBg else FollowAllButtonBg
    val borderColor = if (isFocused) FollowAllButtonFocusedBorder else FollowAllButtonBorder
    val textColor = if (isFocused) TextFocusedInverse else TextPrimary

    // Background and border come before padding, so they cover the full 36 height rather than the
    // inset content. onFocusChanged sits before focusable so it sees this node's focus.
    // onPreviewKeyEvent goes after focusable, and returning true from onKeyEvent consumes the key.
    Box(
        modifier = modifier
            .height(36f.fhdPxToDp())
            .background(bgColor, RoundedCornerShape(8f.fhdPxToDp()))
            .border(2f.fhdPxToDp(), borderColor, RoundedCornerShape(8f.fhdPxToDp()))
            .clip(RoundedCornerShape(8f.fhdPxToDp()))
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .focusable()
            .onPreviewKeyEvent(onKeyEvent)
            .padding(horizontal = 16f.fhdPxToDp(), vertical = 8f.fhdPxToDp()),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // While loading, a 20 spinner and an 8 spacer appear before the label. The button
            // stays focusable and keeps passing keys to onKeyEvent, so any blocking during loading
            // is left to the caller.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20f.fhdPxToDp()),
                    color = textColor,
                    strokeWidth = 2f.fhdPxToDp(),
                )
                Spacer(modifier = Modifier.width(8f.fhdPxToDp()))
            }
            // When allFollowed is true the label offers to unfollow all, and when it is false it
            // offers to follow all. The spinner and the text share textColor, so both invert
            // together on focus.
            Text(
                text = stringResource(
                    if (allFollowed) R.string.favorites_modal_unfollow_all_button_label
                    else R.string.favorites_modal_follow_all_button_label
                ),
                color = textColor,
                style = BallyTvRobotoModalTextStyles.followAllButtonLabel,
            )
        }
    }
}

// ─── Previews ────────────────────────────────────────────────────────────────

@Preview
@Composable
private fun FollowAllButtonUnselectedPreview() {
    // Every preview leaves isLoading at its default of false, so the spinner is never previewed.
    // Each preview's onKeyEvent returns false and consumes nothing.
    FollowAllButton(
        isFocused = false,
        allFollowed = false,
        onFocusChanged = {},
        onKeyEvent = { false },
    )
}

@Preview
@Composable
private fun FollowAllButtonSelectedPreview() {
    FollowAllButton(
        isFocused = true,
        allFollowed = false,
        onFocusChanged = {},
        onKeyEvent = { false },
    )
}

@Preview
@Composable
private fun UnfollowAllButtonPreview() {
    FollowAllButton(
        isFocused = false,
        allFollowed = true,
        onFocusChanged = {},
        onKeyEvent = { false },
    )
}
