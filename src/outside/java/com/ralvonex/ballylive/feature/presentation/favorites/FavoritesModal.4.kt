package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.util.fhdPxToDp

// Favorites content for users who are not signed in: a rationale text and a focusable sign-in button.
@Suppress("LongParameterList")
@Composable
private fun FavoritesNotLoggedInContent(
    isFocused: Boolean,
    signInButtonFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier =
            modifier.padding(
                horizontal = fhdPxToDp(42f),
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.favorites_modal_sign_in_to_follow_rationale),
            color = Color(0xFFF1F1F1),
            style = BallyTvRobotoModalTextStyles.favoritesNotLoggedInRationale,
        )
        Spacer(Modifier.height(fhdPxToDp(40f)))
        // Remembered per onFocused so the same listener is reused across recompositions. Only
        // focus gains are reported; losing focus calls nothing, so the caller has to clear
        // isFocused itself.
        val onFocusChange =
            remember(onFocused) {
                { focusState: FocusState ->
                    if (focusState.isFocused) {
                        onFocused()
                    }
                }
            }
        // Modifier order matters: focusRequester comes before focusable so the requester attaches
        // to this box, and onPreviewKeyEvent only sees keys while this box holds focus; returning
        // true consumes the event. fillMaxWidth spans the width left inside the 42 px horizontal
        // padding.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(fhdPxToDp(44f))
                    .background(
                        color =
                            if (isFocused) {
                                // The highlight follows the caller's isFocused, not local focus
                                // state. Alpha 0xF8 (about 97%) when focused versus 0x99 (60%)
                                // otherwise.
                                Color(0xF8F1F1F1)
                            } else {
                                Color(0x99F1F1F1)
                            },
                        shape =
                            RoundedCornerShape(
                                fhdPxToDp(8f),
                            ),
                    ).focusRequester(signInButtonFocusRequester)
                    .onFocusChanged(onFocusChange)
                    .focusable()
                    .onPreviewKeyEvent(onKeyEvent),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(8f)),
            ) {
                // No content description because the label beside the icon already names the
                // action.
                Icon(
                    painter = painterResource(id = R.drawable.ic_sign_in),
                    contentDescription = null,
                    modifier = Modifier.size(fhdPxToDp(20f)),
                    tint = Color.Black,
                )
                Text(
                    text = stringResource(R.string.favorites_modal_sign_in_button_label),
                    color = Color.Black,
                    style = BallyTvRobotoModalTextStyles.favoritesModalCtaLabel,
                )
            }
        }
    }
}
