package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Alpha 0xDE is about 87% opacity (222/255).
 */
private val TextPrimary = Color(0xDEF1F1F1)

@Composable
private fun FavoritesErrorContent(
    isFocused: Boolean,
    retryButtonFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier =
            modifier.padding(
                horizontal = 42f.fhdPxToDp(),
                vertical = 0.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(36f.fhdPxToDp()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Two equal weights split the free height so the message and button stay vertically
        // centred. spacedBy still adds its gap next to each spacer.
        Spacer(Modifier.weight(1f))

        Text(
            text = stringResource(R.string.favorites_modal_error_fallback),
            color = TextPrimary,
            style = BallyTvRobotoModalTextStyles.favoritesErrorMessage,
        )

        // Modifier order matters: the background is drawn under the whole button, and
        // onFocusChanged sits before focusable so it sees that element's focus. onFocused runs
        // only when focus is gained, never on loss.
        val buttonModifier =
            Modifier
                .fillMaxWidth()
                .height(44f.fhdPxToDp())
                .background(
                    color = if (isFocused) Color(0xF8F1F1F1) else Color(0x99F1F1F1),
                    shape = RoundedCornerShape(8f.fhdPxToDp()),
                ).focusRequester(retryButtonFocusRequester)
                .onFocusChanged { if (it.isFocused) onFocused() }
                .focusable()
                .onPreviewKeyEvent { onKeyEvent(it) }

        Box(modifier = buttonModifier, contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.favorites_modal_retry),
                color = Color.Black,
                style = BallyTvRobotoModalTextStyles.favoritesModalCtaLabel,
            )
        }

        Spacer(Modifier.weight(1f))
    }
}

@Composable
private fun FavoritesLoadingOverlay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(40f.fhdPxToDp()),
            color = TextPrimary,
        )
    }
}
