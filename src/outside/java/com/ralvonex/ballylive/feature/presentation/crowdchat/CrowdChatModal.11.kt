package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ChatMessageKind
import com.ralvonex.ballylive.feature.presentation.player.CrowdChatUiState
import com.ralvonex.ballylive.feature.presentation.player.QrCodeUiState
import com.google.gson.JsonPrimitive

// Jumps close to the target first when it is far ahead, so the animated scroll stays short.
private suspend fun LazyListState.snapNearBottomAndAnimateToItem(targetIndex: Int) {
    val distance = targetIndex - firstVisibleItemIndex
    // Only jumps when the target is more than 6 items below the first visible one. A target above
    // it gives a negative distance, so the scroll is animated all the way.
    if (distance > 6) {
        // For example, first visible 3 and target 20 give distance 17, so this jumps to 18 and
        // only the last 2 items are animated.
        scrollToItem((targetIndex - 2).coerceAtLeast(0))
    }
    animateScrollToItem(targetIndex)
}

@Composable
private fun CrowdChatModalPreview() {
    // Three cases: an author with a display name, an author without one, and a program separator
    // with no author.
    val messages = listOf(
        ChatMessage(
            channelId = "preview",
            messageId = 1L,
            authorChatId = "guest-ctv-1234",
            "Let's go! Big inning coming up.",
            body = JsonPrimitive("Let's go! Big inning coming up."),
            authorDisplayName = "Bally Fan",
            null,
        ),
        ChatMessage(
            channelId = "preview",
            messageId = 2L,
            authorChatId = "user-5678",
            "That catch was unreal.",
            body = JsonPrimitive("That catch was unreal."),
        ),
        ChatMessage(
            channelId = "preview",
            messageId = 3L,
            authorChatId = null,
            "Quinn Matthews (Cardinals #6 prospect) tosses seven shutout innings 7/9/26",
            body = JsonPrimitive("Quinn Matthews (Cardinals #6 prospect) tosses seven shutout innings 7/9/26"),
            messageKind = ChatMessageKind.PROGRAM_SEPARATOR,
            scheduledContentRef = 1784545200000L,
        ),
    )
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        CrowdChatModal(
            qrCodeState = QrCodeUiState.Loading,
            state = CrowdChatUiState.Success(messages = messages),
            isLoggedIn = true,
            modifier = Modifier.align(Alignment.CenterEnd),
        )
    }
}
