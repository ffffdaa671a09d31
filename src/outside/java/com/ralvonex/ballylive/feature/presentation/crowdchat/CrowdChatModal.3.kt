package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.presentation.player.QrCodeUiState
import com.ralvonex.ballylive.ui.theme.RobotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.CoroutineScope

/**
 * Alpha 0xDE is 222/255, about 87% opacity over near-white.
 */
private val TextPrimary = Color(0xDEF1F1F1)

private fun handleBackPress(
    isLoggedIn: Boolean,
    onClose: () -> Unit,
    showConnectQr: MutableState<Boolean>,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    messages: List<ChatMessage>,
    coroutineScope: CoroutineScope,
    selectedMessageIndex: MutableIntState,
    listState: LazyListState,
) {
    // Branch order makes each back press undo one layer: the QR overlay closes first, then message
    // focus returns to the button, and only then is the modal closed.
    when {
        showConnectQr.value -> {
            // Focus moves to the button as the overlay hides, so it lands on an element that is
            // still visible.
            showConnectQr.value = false
            focusTarget.value = CrowdChatFocusTarget.Button
        }
        // When logged out, Messages focus never leads to the scroll-back step; back closes the
        // modal directly.
        isLoggedIn && focusTarget.value == CrowdChatFocusTarget.Messages -> {
            focusButtonAndScrollToBottom(messages, coroutineScope, focusTarget, selectedMessageIndex, listState)
        }
        else -> onClose()
    }
}

// ---------------------------------------------------------------------------
// Connect placeholder — full-bleed background + QR (if available)
// ---------------------------------------------------------------------------

@Composable
private fun CrowdChatConnectContent(
    qrCodeState: QrCodeUiState,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Decorative, so it has no description; FillBounds stretches it to the box and ignores its
        // aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.crowd_chat_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = fhdPxToDp(182f))
                .size(fhdPxToDp(240f)),
            contentAlignment = Alignment.Center,
        ) {
            when (qrCodeState) {
                // Idle shares the spinner with Loading, so the slot is not blank before the
                // request starts.
                QrCodeUiState.Idle, QrCodeUiState.Loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(fhdPxToDp(48f)),
                        color = TextPrimary,
                        strokeWidth = fhdPxToDp(3f),
                    )
                }
                is QrCodeUiState.Success -> {
                    // Fills the fixed 240 slot, so the QR's drawn size follows the slot, not the
                    // bitmap's pixel size.
                    Image(
                        bitmap = qrCodeState.bitmap.asImageBitmap(),
                        contentDescription = stringResource(R.string.crowd_chat_connect_qr_content_desc),
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                QrCodeUiState.Error -> {
                    Text(
                        text = stringResource(R.string.crowd_chat_connect_qr_error),
                        color = TextPrimary,
                        fontSize = fhdSpToSp(20f),
                        fontWeight = FontWeight.Medium,
                        fontFamily = RobotoFlex,
                        textAlign = TextAlign.Center,
                        lineHeight = fhdSpToSp(26f),
                    )
                }
            }
        }
    }
}
