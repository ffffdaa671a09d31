package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun MutableIntState.readSelectedMessageIndex(): Int =
    intValue

private fun MutableIntState.writeSelectedMessageIndex(index: Int) {
    intValue = index
}

private fun MutableState<Long?>.readLastHandledMessageTimetoken(): Long? =
    value

private fun MutableState<Long?>.writeLastHandledMessageTimetoken(timetoken: Long?) {
    value = timetoken
}

private fun MutableState<Boolean>.readNavigationScrollInProgress(): Boolean =
    value

private fun MutableState<Boolean>.writeNavigationScrollInProgress(enabled: Boolean) {
    value = enabled
}

private fun MutableState<CrowdChatFocusTarget>.readFocusTarget(): CrowdChatFocusTarget =
    value

private fun MutableState<CrowdChatFocusTarget>.writeFocusTarget(target: CrowdChatFocusTarget) {
    value = target
}

private fun MutableLongState.readDownKeyDownStartNs(): Long =
    longValue

private fun MutableLongState.writeDownKeyDownStartNs(timestampNs: Long) {
    longValue = timestampNs
}

private fun MutableState<Boolean>.readDownLongPressConsumed(): Boolean =
    value

private fun MutableState<Boolean>.writeDownLongPressConsumed(consumed: Boolean) {
    value = consumed
}

private fun MutableState<Boolean>.readShowConnectQr(): Boolean =
    value

private fun MutableState<Boolean>.writeShowConnectQr(show: Boolean) {
    value = show
}

private fun focusButtonAndScrollToBottom(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Button)
    if (messages.isNotEmpty()) {
        // With no comment in the list, lastCommentIndex gives -1, so the selection falls back to
        // 0.
        selectedMessageIndex.writeSelectedMessageIndex(messages.lastCommentIndex().coerceAtLeast(0))
        coroutineScope.launch {
            // The target is one past the last message index. For example, 12 messages give target
            // 12.
            listState.snapNearBottomAndAnimateToItem(
                targetIndex = messages.lastIndex + 1,
            )
        }
    }
}

private fun moveSelection(
    messages: List<ChatMessage>,
    direction: Int,
    selectedMessageIndex: MutableIntState,
    navigationScrollInProgress: MutableState<Boolean>,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    // Key presses are dropped while a navigation scroll runs, so repeated presses cannot start
    // overlapping scrolls. The finally block below clears the flag even when the coroutine is
    // cancelled.
    if (messages.isEmpty() || navigationScrollInProgress.readNavigationScrollInProgress()) return
    val nextIndex = messages.nextCommentIndex(
        from = selectedMessageIndex.readSelectedMessageIndex(),
        direction = direction,
    )
    // -1 means no comment lies in that direction. In that case, or when the index is unchanged,
    // focus and scroll state are left untouched.
    if (nextIndex == -1 || nextIndex == selectedMessageIndex.readSelectedMessageIndex()) return
    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Messages)
    selectedMessageIndex.writeSelectedMessageIndex(nextIndex)
    navigationScrollInProgress.writeNavigationScrollInProgress(true)
    coroutineScope.launch {
        try {
            // The first comment reveals the top of the list; any other reveals the item after it.
            val startTarget = if (nextIndex == messages.firstCommentIndex()) 0 else nextIndex + 1
            listState.revealFocusedItem(
                index = startTarget,
                movingDown = direction > 0,
            )
        } finally {
            navigationScrollInProgress.writeNavigationScrollInProgress(false)
        }
    }
}

private fun focusLastMessage(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    val lastIndex = messages.lastCommentIndex()
    // Nothing changes when there is no comment to focus.
    if (lastIndex == -1) return
    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Messages)
    selectedMessageIndex.writeSelectedMessageIndex(lastIndex)
    coroutineScope.launch {
        listState.animateToChatBottom(durationMillis = 260)
    }
}

private fun focusLastCommentAndScrollToBottom(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    navigationScrollInProgress: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    val lastIndex = messages.lastCommentIndex()
    if (lastIndex == -1) return
    // A repeated press while the last comment is already selected in the message list returns
    // here, so the scroll is not restarted.
    val alreadyAtLastComment =
        selectedMessageIndex.readSelectedMessageIndex() == lastIndex &&
            focusTarget.readFocusTarget() == CrowdChatFocusTarget.Messages
    if (alreadyAtLastComment) return

    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Messages)
    selectedMessageIndex.writeSelectedMessageIndex(lastIndex)
    // This is set before the launch, so moveSelection ignores presses from now until the scroll
    // ends.
    navigationScrollInProgress.writeNavigationScrollInProgress(true)
    coroutineScope.launch {
        try {
            // Scrolls to the item after the last comment. For example, a last comment at 7 gives
            // target 8.
            listState.snapNearBottomAndAnimateToItem(targetIndex = lastIndex + 1)
        } finally {
            navigationScrollInProgress.writeNavigationScrollInProgress(false)
        }
    }
}

private fun handleDownKeyNavigation(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    navigationScrollInProgress: MutableState<Boolean>,
) {
    // On the last comment, Down moves focus to the button instead of stepping further. Otherwise
    // it moves one comment down.
    val isLastCommentSelected = selectedMessageIndex.readSelectedMessageIndex() == messages.lastCommentIndex()
    if (isLastCommentSelected) {
        focusButtonAndScrollToBottom(
            messages = messages,
            selectedMessageIndex = selectedMessageIndex,
            focusTarget = focusTarget,
            coroutineScope = coroutineScope,
            listState = listState,
        )
    } else {
        moveSelection(
            messages = messages,
            direction = 1,
            selectedMessageIndex = selectedMessageIndex,
            navigationScrollInProgress = navigationScrollInProgress,
            focusTarget = focusTarget,
            coroutineScope = coroutineScope,
            listState = listState,
        )
    }
}
