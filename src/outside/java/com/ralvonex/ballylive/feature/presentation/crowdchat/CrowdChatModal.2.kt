package com.ralvonex.ballylive.feature.presentation.crowdchat

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_MEDIA_PAUSE
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.nativeKeyEvent
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.presentation.player.CrowdChatUiState
import com.ralvonex.ballylive.feature.presentation.player.QrCodeUiState
import com.ralvonex.ballylive.ui.util.fhdPxToDp

@Composable
fun CrowdChatModal(
    modifier: Modifier = Modifier,
    qrCodeState: QrCodeUiState,
    state: CrowdChatUiState = CrowdChatUiState.Idle,
    isLoggedIn: Boolean = false,
    onToggleLike: (ChatMessage) -> Unit = {},
    onSignInClick: () -> Unit = {},
    onConnectAppClick: () -> Unit = {},
    onClose: () -> Unit = {},
    onTogglePlayPause: () -> Unit = {},
) {
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Anything other than Success yields an empty list, so navigation and scrolling become no-ops.
    val messages = (state as? CrowdChatUiState.Success)?.messages.orEmpty()
    var selectedMessageIndex by remember { mutableIntStateOf(0) }
    var lastHandledMessageTimetoken by remember { mutableStateOf<Long?>(null) }
    var navigationScrollInProgress by remember { mutableStateOf(false) }
    var focusTarget by remember { mutableStateOf(CrowdChatFocusTarget.Button) }
    // 0 means no DOWN press is being tracked.
    var downKeyDownStartNs by remember { mutableLongStateOf(0L) }
    var downLongPressConsumed by remember { mutableStateOf(false) }
    var showConnectQr by remember { mutableStateOf(false) }

    // Focus is requested once on entry so this box receives the key events handled below.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Runs on first composition and on every login change: focus returns to the button and the
    // list jumps to its end. It uses the messages from the composition that launched it, so
    // nothing scrolls if that list was empty.
    LaunchedEffect(isLoggedIn) {
        focusTarget = CrowdChatFocusTarget.Button
        if (messages.isNotEmpty()) {
            // Clamped so a negative result from lastCommentIndex never becomes the selected index.
            selectedMessageIndex = lastCommentIndex(messages).coerceAtLeast(0)
            // Targets the index one past the last message, not the last message itself.
            listState.scrollToItem(messages.lastIndex + 1)
        }
    }

    val lastMessageTimetoken = messages.lastOrNull()?.timetoken
    // Keyed on the last message's timetoken, so only a new tail message restarts this effect, and
    // a restart cancels any bottom animation still running.
    LaunchedEffect(lastMessageTimetoken) {
        val latestMessage = messages.lastOrNull() ?: return@LaunchedEffect
        val latestTimetoken = latestMessage.timetoken
        val previousTimetoken = lastHandledMessageTimetoken
        lastHandledMessageTimetoken = latestTimetoken

        if (focusTarget == CrowdChatFocusTarget.Button) {
            // Keep focus on bottom button but force new messages into view.
            selectedMessageIndex = lastCommentIndex(messages).coerceAtLeast(0)
            // The first message ever seen jumps straight to the bottom; later arrivals animate
            // over 280 ms.
            if (previousTimetoken == null) {
                listState.scrollToItem(messages.lastIndex + 1)
            } else {
                listState.animateToChatBottom(animationDurationMs = 280)
            }
        } else {
            // While the user is browsing messages, the selection stays put and is only clamped if
            // the list has shrunk below it.
            if (selectedMessageIndex > messages.lastIndex) {
                selectedMessageIndex = lastCommentIndex(messages).coerceAtLeast(0)
            }
        }
    }

    // System back that does not pass through the focused box's key handler still goes through the
    // same back logic.
    BackHandler {
        handleBackPress(
            isLoggedIn = isLoggedIn,
            onClose = onClose,
            showConnectQr = showConnectQr,
            onShowConnectQrChange = { showConnectQr = it },
            focusTarget = focusTarget,
            onFocusTargetChange = { focusTarget = it },
            messages = messages,
            onSelectedMessageIndexChange = { selectedMessageIndex = it },
            coroutineScope = coroutineScope,
            listState = listState,
        )
    }

    Box(
        modifier = modifier
            .width(fhdPxToDp(425f))
            .height(fhdPxToDp(836f))
            .background(
                color = ModalBg,
                shape = RoundedCornerShape(fhdPxToDp(24f)),
            )
            .border(
                width = fhdPxToDp(1f),
                color = ModalBorder,
                shape = RoundedCornerShape(fhdPxToDp(24f)),
            )
            .clip(RoundedCornerShape(fhdPxToDp(24f)))
            .focusRequester(focusRequester)
            .focusProperties {
                // All directional focus moves are cancelled so the D-pad never moves focus out of
                // the modal; up and down are handled by hand in the key handler below.
                left = FocusRequester.Cancel
                right = FocusRequester.Cancel
                up = FocusRequester.Cancel
                down = FocusRequester.Cancel
            }
            .focusable()
            .onPreviewKeyEvent { keyEvent ->
                val native = keyEvent.nativeKeyEvent
                val keyCode = native.keyCode
                val isKeyDown = keyEvent.type == KeyEventType.KeyDown
                // Auto-repeat events have repeatCount > 0, so actions gated on this fire once per
                // physical press.
                val isInitialDown = isKeyDown && native.repeatCount == 0

                when (keyCode) {
                    KEYCODE_MEDIA_PLAY_PAUSE,
                    KEYCODE_MEDIA_PLAY,
                    KEYCODE_MEDIA_PAUSE,
                    -> {
                        // Media keys are consumed on both down and up, but toggle only on the
                        // first down, so holding the key or releasing it does not toggle again.
                        if (isInitialDown) onTogglePlayPause()
                        true
                    }

                    else -> {
                        // While the QR overlay is shown, every non-media key is swallowed and only
                        // the first BACK press acts.
                        if (showConnectQr) {
                            if (keyCode == KEYCODE_BACK && isInitialDown) {
                                handleBackPress(
                                    isLoggedIn = isLoggedIn,
                                    onClose = onClose,
                                    showConnectQr = showConnectQr,
                                    onShowConnectQrChange = { showConnectQr = it },
                                    focusTarget = focusTarget,
                                    onFocusTargetChange = { focusTarget = it },
                                    messages = messages,
                                    onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                    coroutineScope = coroutineScope,
                                    listState = listState,
                                )
                            }
                            true
                        } else when (keyCode) {
                    KEYCODE_BACK -> {
                        if (isInitialDown) {
                            handleBackPress(
                                isLoggedIn = isLoggedIn,
                                onClose = onClose,
                                showConnectQr = showConnectQr,
                                onShowConnectQrChange = { showConnectQr = it },
                                focusTarget = focusTarget,
                                onFocusTargetChange = { focusTarget = it },
                                messages = messages,
                                onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                coroutineScope = coroutineScope,
                                listState = listState,
                            )
                        }
                        true
                    }

                    KEYCODE_DPAD_UP -> {
                        // Uses isKeyDown rather than isInitialDown, so holding UP keeps stepping
                        // through messages. When logged out, UP is consumed with no effect.
                        if (isKeyDown && isLoggedIn) {
                            if (focusTarget == CrowdChatFocusTarget.Button) {
                                focusLastMessage(
                                    messages = messages,
                                    coroutineScope = coroutineScope,
                                    focusTarget = focusTarget,
                                    onFocusTargetChange = { focusTarget = it },
                                    selectedMessageIndex = selectedMessageIndex,
                                    onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                    listState = listState,
                                )
                            } else {
                                moveSelection(
                                    messages = messages,
                                    delta = -1,
                                    selectedMessageIndex = selectedMessageIndex,
                                    onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                    focusTarget = focusTarget,
                                    onFocusTargetChange = { focusTarget = it },
                                    coroutineScope = coroutineScope,
                                    listState = listState,
                                    navigationScrollInProgress = navigationScrollInProgress,
                                    onNavigationScrollInProgressChange = {
                                        navigationScrollInProgress = it
                                    },
                                )
                            }
                        }
                        true
                    }

                    KEYCODE_DPAD_DOWN -> {
                        // DOWN repeats step through messages until the key has been held 1.5 s,
                        // then jump once to the last comment. downKeyDownStartNs of 0 marks a
                        // fresh press. For example, a press starting at t=0 steps once, repeats
                        // step again, and a repeat arriving at 1600 ms meets the 1500 ms threshold
                        // and triggers the jump.
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            if (
                                isLoggedIn &&
                                focusTarget == CrowdChatFocusTarget.Messages &&
                                !downLongPressConsumed
                            ) {
                                val now = System.nanoTime()
                                if (downKeyDownStartNs == 0L) {
                                    downKeyDownStartNs = now
                                    handleDownKeyNavigation(
                                        messages = messages,
                                        selectedMessageIndex = selectedMessageIndex,
                                        onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                        focusTarget = focusTarget,
                                        onFocusTargetChange = { focusTarget = it },
                                        coroutineScope = coroutineScope,
                                        listState = listState,
                                        onNavigationScrollInProgressChange = {
                                            navigationScrollInProgress = it
                                        },
                                    )
                                } else {
                                    // Holding DOWN for 1.5 s jumps to the last comment.
                                    val holdDurationMs = ((now - downKeyDownStartNs) / 1_000_000L)
                                    if (holdDurationMs >= 1500L) {
                                        // Set before the jump so later repeats of the same hold
                                        // fall through the guard above and do nothing until KeyUp.
                                        downLongPressConsumed = true
                                        focusLastCommentAndScrollToBottom(
                                            messages = messages,
                                            coroutineScope = coroutineScope,
                                            focusTarget = focusTarget,
                                            onFocusTargetChange = { focusTarget = it },
                                            selectedMessageIndex = selectedMessageIndex,
                                            onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                            onNavigationScrollInProgressChange = {
                                                navigationScrollInProgress = it
                                            },
                                            listState = listState,
                                        )
                                    } else {
                                        handleDownKeyNavigation(
                                            messages = messages,
                                            selectedMessageIndex = selectedMessageIndex,
                                            onSelectedMessageIndexChange = { selectedMessageIndex = it },
                                            focusTarget = focusTarget,
                                            onFocusTargetChange = { focusTarget = it },
                                            coroutineScope = coroutineScope,
                                            listState = listState,
                                            onNavigationScrollInProgressChange = {
                                                navigationScrollInProgress = it
                                            },
                                        )
                                    }
                                }
                            }
                        } else if (keyEvent.type == KeyEventType.KeyUp) {
                            // KeyUp always resets the hold tracking, even when login or focus
                            // blocked the KeyDown, so the next press starts a fresh timer.
                            downKeyDownStartNs = 0L
                            downLongPressConsumed = false
                        }
                        true
                    }

                    KEYCODE_DPAD_CENTER, KEYCODE_ENTER -> {
                        if (isInitialDown) {
                            if (focusTarget == CrowdChatFocusTarget.Button) {
                                if (isLoggedIn) {
                                    // The overlay flag is set before the callback so the overlay
                                    // shows whatever the callback does.
                                    showConnectQr = true
                                    onConnectAppClick()
                                } else {
                                    onSignInClick()
                                }
                            } else if (isLoggedIn) {
                                // getOrNull guards against a selection left stale by a list
                                // update.
                                messages.getOrNull(selectedMessageIndex)?.let(onToggleLike)
                            }
                        }
                        true
                    }

                            else -> false
                        }
                    }
                }
            },
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                when (state) {
                    CrowdChatUiState.Idle,
                    CrowdChatUiState.Loading,
                    -> CrowdChatLoadingContent(Modifier.align(Alignment.Center))
                    CrowdChatUiState.Empty -> CrowdChatEmptyContent(Modifier.align(Alignment.Center))
                    is CrowdChatUiState.Error -> CrowdChatErrorContent(
                        message = state.message,
                        modifier = Modifier.align(Alignment.Center),
                    )
                    is CrowdChatUiState.Success -> CrowdChatMessagesList(
                        messages = state.messages,
                        likeActionInProgressTimetokens = state.likeActionInProgressTimetokens,
                        selectedIndex = if (
                            isLoggedIn && focusTarget == CrowdChatFocusTarget.Messages
                        ) {
                            // -1 is passed when no row should be highlighted: logged out, or focus
                            // on the button.
                            selectedMessageIndex
                        } else {
                            -1
                        },
                        listState = listState,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            CrowdChatBottomSection(
                isLoggedIn = isLoggedIn,
                isButtonFocused = focusTarget == CrowdChatFocusTarget.Button,
            )
        }

        // Placed after the Column inside the Box so the QR overlay draws over the chat.
        AnimatedVisibility(
            visible = showConnectQr,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing,
                ),
            ) + scaleIn(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing,
                ),
                initialScale = 0.96f,
            ),
            exit = fadeOut(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing,
                ),
            ) + scaleOut(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing,
                ),
                targetScale = 0.96f,
            ),
        ) {
            CrowdChatConnectContent(qrCodeState = qrCodeState)
        }
    }
}

/**
 * ARGB: alpha 0xDE is about 87% opacity.
 */
private val ModalBg = Color(0xDE0D0D0D)
/**
 * ARGB: alpha 0x21 is about 13% opacity.
 */
private val ModalBorder = Color(0x21F1F1F1)
