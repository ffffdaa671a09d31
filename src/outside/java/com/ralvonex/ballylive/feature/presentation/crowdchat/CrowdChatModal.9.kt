package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Alpha 0xDE is 222/255, about 87% opacity over a near-white base.
 */
private val TextPrimary = Color(0xDEF1F1F1)

@Composable
private fun CrowdChatHeartIcon(
    isLikedByMe: Boolean,
    modifier: Modifier = Modifier,
) {
    // With a null description, accessibility services treat the heart as decorative.
    Icon(
        painter = painterResource(
            id = if (isLikedByMe) {
                R.drawable.ic_heart_filled
            } else {
                R.drawable.ic_heart
            },
        ),
        contentDescription = null,
        modifier = modifier,
        tint = TextPrimary,
    )
}

@Composable
private fun CrowdChatLoadingContent(modifier: Modifier = Modifier) {
    // Padding and spacing match the empty and error states, so swapping between them keeps the
    // text aligned.
    Column(
        modifier = modifier.padding(
            horizontal = fhdPxToDp(42f),
            vertical = 0.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(fhdPxToDp(18f)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(fhdPxToDp(32f)),
            color = TextPrimary,
            strokeWidth = fhdPxToDp(3f),
        )
        // The spinner and its label stay horizontally centered above one another.
        CrowdChatCenteredText(stringResource(R.string.crowd_chat_loading_comments))
    }
}

@Composable
private fun CrowdChatEmptyContent(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(
            horizontal = fhdPxToDp(42f),
            vertical = 0.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(fhdPxToDp(18f)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_comment),
            contentDescription = stringResource(R.string.crowd_chat_empty_icon_content_desc),
            modifier = Modifier.size(fhdPxToDp(40f)),
            tint = Color.Unspecified,
        )
        CrowdChatCenteredText(stringResource(R.string.crowd_chat_empty_comments))
    }
}

@Composable
private fun CrowdChatErrorContent(
    message: String,
    modifier: Modifier = Modifier,
) {
    // A blank or whitespace-only message falls back to this generic text, so the error state never
    // shows empty.
    val fallbackMessage = stringResource(R.string.crowd_chat_unable_to_load)
    CrowdChatCenteredText(
        text = message.ifBlank { fallbackMessage },
        modifier = modifier.padding(
            horizontal = fhdPxToDp(42f),
            vertical = 0.dp,
        ),
    )
}
