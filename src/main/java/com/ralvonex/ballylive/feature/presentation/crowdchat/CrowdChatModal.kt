/*
 * Renders a remote-control-driven crowd chat panel. The panel holds a scrollable list, with an
 * explore header followed by chat comments and program separators. Below the list is a
 * call-to-action that either asks for sign-in or opens a QR connect overlay, and loading, empty
 * and error states replace the list when there is nothing to show. Compose focus stays on the
 * panel's outer box. One preview key handler reads raw key codes and moves a logical focus between
 * the CTA button and the list, tracking a selected index into the messages. Key handling calls
 * plain helper functions that receive the MutableState holders and a coroutine scope, update the
 * selection and launch scrolls on the one shared LazyListState. A flag held for the length of each
 * navigation scroll makes moveSelection drop further steps, and a timetoken-keyed effect pulls new
 * messages into view while the button holds focus.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.gson.JsonPrimitive
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ChatMessageKind
import com.ralvonex.ballylive.feature.presentation.player.CrowdChatUiState
import com.ralvonex.ballylive.feature.presentation.player.QrCodeUiState
import com.ralvonex.ballylive.ui.theme.BallyThrillFontFamily
import com.ralvonex.ballylive.ui.theme.RobotoFlex
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Footprint of the modal in the units that fhdPxToDp converts; the modal's size modifiers pass the
 * same 425 and 836.
 */
private const val CROWD_CHAT_MODAL_WIDTH_PX = 425f
private const val CROWD_CHAT_MODAL_HEIGHT_PX = 836f
/**
 * The explore header is the one item ahead of the messages in the LazyColumn, so message index i
 * sits at list index i + 1. That is why scroll targets below add 1 to message indices, and why
 * messages.lastIndex + 1 names the bottom row.
 */
private const val HEADER_ITEM_COUNT = 1
/**
 * A value no itemsIndexed index can equal, so using it as the selected index highlights no row;
 * the modal passes -1 whenever the list does not hold the logical focus.
 */
private const val NO_SELECTED_MESSAGE_INDEX = -1
/**
 * How long DOWN must be held, measured from the first key-down of the press, before the key
 * handler jumps to the last comment; the handler compares against the same 1500 value.
 */
private const val DOWN_HOLD_JUMP_TO_LAST_MS = 1500L
/**
 * Same 0.96 scale and 300 ms duration that the QR overlay's enter and exit transitions use.
 */
private const val CONNECT_TRANSITION_SCALE = 0.96f
private const val CONNECT_TRANSITION_ANIMATION_MS = 300

/**
 * Colors are packed as 0xAARRGGBB. The Focused and CtaFocused entries pair a near-opaque light
 * fill with dark content, the reverse of the dark fill and light text used when unfocused.
 */
private val ModalBg = Color(0xDE0D0D0D)
private val ModalBorder = Color(0x21F1F1F1)
private val TextPrimary = Color(0xDEF1F1F1)
private val AvatarBg = Color(0x21F1F1F1)
private val LikeButtonBorder = Color(0x21F1F1F1)
private val FocusedItemBg = Color(0xF7F1F1F1)
private val FocusedAvatarBg = Color(0x210D0D0D)
private val FocusedTitleColor = Color(0xFF0D0D0D)
private val FocusedSecondaryColor = Color(0xDE0D0D0D)
private val CtaFocusedBg = Color(0xF7F1F1F1)
private val CtaUnfocusedBg = Color(0x9E0D0D0D)
private val CtaUnfocusedBorder = Color(0x21F1F1F1)
private val CtaContentColorFocused = Color(0xFF0D0D0D)
private val CtaContentColorUnfocused = Color(0xDEF1F1F1)
private val SignInRationaleColor = Color(0xB5F1F1F1)
private val ExploreBodyColor = Color(0xFFF1F1F1)
private val ProgramSeparatorColor = Color(0x6EF1F1F1)

/**
 * Same 280 ms as the animated scroll used when a new message arrives while the button holds focus.
 */
private const val NEW_MESSAGE_ANIMATION_MS = 280
/**
 * Same 6 and 2 that snapNearBottomAndAnimateToItem uses: a target more than 6 items past the first
 * visible one triggers an instant jump to 2 items short of it before the final animated scroll.
 */
private const val BACK_TO_BOTTOM_SNAP_THRESHOLD_ITEMS = 6
private const val BACK_TO_BOTTOM_FINISH_WINDOW_ITEMS = 2
/**
 * Same string used as the header item's key; message rows are keyed by their Long timetoken, so
 * this String key cannot collide with them.
 */
private const val EXPLORE_HEADER_KEY = "crowd_chat_explore_header"

/**
 * Same distance that animateToChatBottom scrolls by; the list stops consuming scroll at its end,
 * so any content shorter than this lands exactly at the bottom.
 */
private const val CHAT_SCROLL_TO_BOTTOM_DISTANCE_PX = 100000f
/**
 * Layout measures given as fhdPxToDp inputs; the same values appear as literals in the list
 * spacing, the QR slot and the header and separator padding below.
 */
private const val COMMENT_LIST_ITEM_SPACING_PX = 12f
private const val CONNECT_QR_SIZE_PX = 240f
private const val CONNECT_QR_BOTTOM_PADDING_PX = 182f
private const val EXPLORE_HEADER_TOP_PADDING_PX = 46f
private const val EXPLORE_HEADER_BOTTOM_PADDING_PX = 40f
private const val EXPLORE_BODY_HORIZONTAL_PADDING_PX = 12f
private const val PROGRAM_SEPARATOR_HORIZONTAL_PADDING_PX = 24f
private const val PROGRAM_SEPARATOR_LINE_THICKNESS_PX = 1f

private const val FOCUS_LAST_MESSAGE_ANIMATION_MS = 260
/**
 * Same limit of 32 that revealFocusedItem's stepping loop uses before it falls back to a direct
 * scrollToItem.
 */
private const val REVEAL_MAX_STEPS = 32

/**
 * Owns all focus-related state: the selection, the logical focus target, the long-press timing and
 * the QR overlay flag. It reports actions only through the callbacks. state picks the content.
 * isLoggedIn decides whether UP, DOWN and select act on messages and what the CTA does.
 * qrCodeState feeds the overlay shown after the connect CTA is selected.
 */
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
    // Attached to the outer Box, the only Compose focus target here. Rows and the CTA are drawn as
    // focused from focusTarget and selectedMessageIndex, not from real Compose focus.
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Non-Success states yield an empty list, so every navigation helper below sees no messages
    // and does nothing.
    val messages = (state as? CrowdChatUiState.Success)?.messages.orEmpty()
    // Index into messages, not into the LazyColumn. It is kept as a state object and passed by
    // reference, so key callbacks and launched coroutines read and write the current value instead
    // of one captured at composition.
    val selectedMessageIndexState = remember { mutableIntStateOf(0) }
    var selectedMessageIndex by selectedMessageIndexState
    // Null until the first message has been handled, which lets the new-message effect tell the
    // initial load (instant jump) from later arrivals (animated scroll).
    var lastHandledMessageTimetoken by remember { mutableStateOf<Long?>(null) }
    // True while a selection-driven scroll runs. moveSelection returns early while it is set, so
    // held-key repeats cannot advance the selection ahead of the list.
    val navigationScrollInProgressState = remember { mutableStateOf(false) }
    // Starts on the CTA button, so nothing in the list is highlighted until the user presses UP.
    val focusTargetState = remember { mutableStateOf(CrowdChatFocusTarget.Button) }
    var focusTarget by focusTargetState
    // Time of the first DOWN key-down of the current press, in System.nanoTime units; 0 means no
    // press is being timed.
    var downKeyDownStartNs by remember { mutableLongStateOf(0L) }
    // Set once a held DOWN has triggered the jump to the last comment, so the remaining repeats of
    // that press do nothing until key-up.
    var downLongPressConsumed by remember { mutableStateOf(false) }
    // While true, the connect overlay covers the list and swallows every key except media keys and
    // Back.
    val showConnectQrState = remember { mutableStateOf(false) }
    var showConnectQr by showConnectQrState

    // Runs once on entering composition, so the outer Box receives key events without the user
    // moving focus first.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Runs on first composition and on every login change. Focus returns to the button and, if
    // messages are already loaded, the last comment is preselected and the list jumps to its last
    // row. With no messages yet, the new-message effect does this once they arrive.
    LaunchedEffect(isLoggedIn) {
        focusTarget = CrowdChatFocusTarget.Button
        if (messages.isNotEmpty()) {
            selectedMessageIndex = messages.lastCommentIndex().coerceAtLeast(0)
            listState.scrollToItem(messages.lastIndex + 1)
        }
    }

    // Keying on the newest message's timetoken makes the effect rerun only when the tail of the
    // list changes; updates that keep the same last timetoken do not restart it.
    val lastMessageTimetoken = messages.lastOrNull()?.timetoken
    LaunchedEffect(lastMessageTimetoken) {
        val latestMessage = messages.lastOrNull() ?: return@LaunchedEffect
        val latestTimetoken = latestMessage.timetoken
        val previousTimetoken = lastHandledMessageTimetoken
        // Recorded before branching, so the next arrival counts as a later message even when a
        // newer message cancels this run mid-scroll.
        lastHandledMessageTimetoken = latestTimetoken

        if (focusTarget == CrowdChatFocusTarget.Button) {
            // Keep focus on bottom button but force new messages into view.
            selectedMessageIndex = messages.lastCommentIndex().coerceAtLeast(0)
            // First message seen since this composition, e.g. right after the initial load: jump
            // without animation. Later arrivals animate for 280 ms.
            if (previousTimetoken == null) {
                listState.scrollToItem(messages.lastIndex + 1)
            } else {
                listState.animateToChatBottom(durationMillis = 280)
            }
        } else {
            // While the user browses messages the view is left where it is. The selection is reset
            // to the last comment only when the list shrank below it; e.g. selection 8 with six
            // messages becomes the last comment's index.
            if (selectedMessageIndex > messages.lastIndex) {
                selectedMessageIndex = messages.lastCommentIndex().coerceAtLeast(0)
            }
        }
    }

    // Back events from the back dispatcher and Back key events seen by the preview handler below
    // both call handleBackPress. Either way the overlay closes, the list is left or the modal
    // closes in the same order.
    BackHandler {
        handleBackPress(
            isLoggedIn = isLoggedIn,
            onClose = onClose,
            showConnectQr = showConnectQrState,
            focusTarget = focusTargetState,
            messages = messages,
            selectedMessageIndex = selectedMessageIndexState,
            coroutineScope = coroutineScope,
            listState = listState,
        )
    }

    // Fixed-size panel. The clip after background and border keeps the list's scrolling content
    // inside the rounded corners.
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
                // Cancelling every direction keeps D-pad focus from leaving the panel; movement
                // inside it is done by hand in the key handler.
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
                // repeatCount is 0 only for the first key-down of a press. Actions gated on
                // isInitialDown fire once per press, while UP and the DOWN timer also react to
                // auto-repeat.
                val isInitialDown = isKeyDown && native.repeatCount == 0

                when (keyCode) {
                    // Media keys toggle playback once per press and are always consumed, including
                    // while the QR overlay is shown.
                    KEYCODE_MEDIA_PLAY_PAUSE,
                    KEYCODE_MEDIA_PLAY,
                    KEYCODE_MEDIA_PAUSE,
                    -> {
                        if (isInitialDown) onTogglePlayPause()
                        true
                    }

                    else -> {
                        // With the overlay up, every remaining key is consumed and only the first
                        // Back key-down acts, which closes the overlay through handleBackPress.
                        if (showConnectQr) {
                            if (keyCode == KEYCODE_BACK && isInitialDown) {
                                handleBackPress(
                                    isLoggedIn = isLoggedIn,
                                    onClose = onClose,
                                    showConnectQr = showConnectQrState,
                                    focusTarget = focusTargetState,
                                    messages = messages,
                                    selectedMessageIndex = selectedMessageIndexState,
                                    coroutineScope = coroutineScope,
                                    listState = listState,
                                )
                            }
                            true
                        } else when (keyCode) {
                    // Consumed on both key-down and key-up; only the first key-down acts.
                    KEYCODE_BACK -> {
                        if (isInitialDown) {
                            handleBackPress(
                                isLoggedIn = isLoggedIn,
                                onClose = onClose,
                                showConnectQr = showConnectQrState,
                                focusTarget = focusTargetState,
                                messages = messages,
                                selectedMessageIndex = selectedMessageIndexState,
                                coroutineScope = coroutineScope,
                                listState = listState,
                            )
                        }
                        true
                    }

                    // Runs on every key-down, including repeats. From the button it selects the
                    // last comment; from the list it steps to the previous comment. For signed-out
                    // users the key is consumed with no effect.
                    KEYCODE_DPAD_UP -> {
                        if (isKeyDown && isLoggedIn) {
                            if (focusTarget == CrowdChatFocusTarget.Button) {
                                focusLastMessage(
                                    messages = messages,
                                    coroutineScope = coroutineScope,
                                    focusTarget = focusTargetState,
                                    selectedMessageIndex = selectedMessageIndexState,
                                    listState = listState,
                                )
                            } else {
                                moveSelection(
                                    messages = messages,
                                    direction = -1,
                                    selectedMessageIndex = selectedMessageIndexState,
                                    focusTarget = focusTargetState,
                                    coroutineScope = coroutineScope,
                                    listState = listState,
                                    navigationScrollInProgress = navigationScrollInProgressState,
                                )
                            }
                        }
                        true
                    }

                    // DOWN only navigates when signed in and the list holds the logical focus;
                    // from the button it is consumed and ignored. Key-up clears the hold timer and
                    // the long-press flag.
                    KEYCODE_DPAD_DOWN -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            if (
                                isLoggedIn &&
                                focusTarget == CrowdChatFocusTarget.Messages &&
                                !downLongPressConsumed
                            ) {
                                val now = System.nanoTime()
                                // The first key-down of a press starts the hold timer and takes
                                // one step.
                                if (downKeyDownStartNs == 0L) {
                                    downKeyDownStartNs = now
                                    handleDownKeyNavigation(
                                        messages = messages,
                                        selectedMessageIndex = selectedMessageIndexState,
                                        focusTarget = focusTargetState,
                                        coroutineScope = coroutineScope,
                                        listState = listState,
                                        navigationScrollInProgress = navigationScrollInProgressState,
                                    )
                                } else {
                                    // Holding DOWN for 1.5 s jumps to the last comment.
                                    val holdDurationMs = ((now - downKeyDownStartNs) / 1_000_000L)
                                    // Trace: pressed at t, a repeat at t+1.2 s steps once more,
                                    // and a repeat at t+1.55 s gives 1550 ≥ 1500. The selection
                                    // then jumps to the last comment, and later repeats are
                                    // ignored until key-up.
                                    if (holdDurationMs >= 1500L) {
                                        downLongPressConsumed = true
                                        focusLastCommentAndScrollToBottom(
                                            messages = messages,
                                            coroutineScope = coroutineScope,
                                            focusTarget = focusTargetState,
                                            selectedMessageIndex = selectedMessageIndexState,
                                            navigationScrollInProgress = navigationScrollInProgressState,
                                            listState = listState,
                                        )
                                    } else {
                                        handleDownKeyNavigation(
                                            messages = messages,
                                            selectedMessageIndex = selectedMessageIndexState,
                                            focusTarget = focusTargetState,
                                            coroutineScope = coroutineScope,
                                            listState = listState,
                                            navigationScrollInProgress = navigationScrollInProgressState,
                                        )
                                    }
                                }
                            }
                        } else if (keyEvent.type == KeyEventType.KeyUp) {
                            // Resetting here lets the next press start a fresh timer and step
                            // again.
                            downKeyDownStartNs = 0L
                            downLongPressConsumed = false
                        }
                        true
                    }

                    // Acts on the first key-down only. On the button it either opens the QR
                    // overlay and notifies the host, or asks for sign-in. On the list it toggles
                    // the like of the selected message.
                    KEYCODE_DPAD_CENTER, KEYCODE_ENTER -> {
                        if (isInitialDown) {
                            if (focusTarget == CrowdChatFocusTarget.Button) {
                                if (isLoggedIn) {
                                    showConnectQr = true
                                    onConnectAppClick()
                                } else {
                                    onSignInClick()
                                }
                            } else if (isLoggedIn) {
                                // getOrNull drops the press if the selection is out of range for
                                // the current messages.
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
                // Idle and Loading share the spinner; only Success renders the list, so only
                // Success can be navigated.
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
                        selectedMessageIndex = if (
                            isLoggedIn && focusTarget == CrowdChatFocusTarget.Messages
                        ) {
                            // The highlight shows only when signed in and the list holds the
                            // logical focus; otherwise -1 matches no row.
                            selectedMessageIndex
                        } else {
                            -1
                        },
                        listState = listState,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            // Drawn only, with no click handling of its own; select presses are handled in the
            // modal's key handler based on focusTarget.
            CrowdChatBottomSection(
                isLoggedIn = isLoggedIn,
                isFocused = focusTarget == CrowdChatFocusTarget.Button,
            )
        }

        // Declared after the Column inside the same Box, so it is drawn over the list and CTA.
        // Enter and exit both fade and scale between 0.96 and full size over 300 ms.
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
 * Unwinds one layer per press. An open QR overlay closes first and returns focus to the button.
 * Otherwise, a signed-in user browsing the list goes back to the button and the bottom. Only when
 * neither applies is onClose called.
 */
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
    when {
        showConnectQr.value -> {
            showConnectQr.value = false
            focusTarget.value = CrowdChatFocusTarget.Button
        }
        isLoggedIn && focusTarget.value == CrowdChatFocusTarget.Messages -> {
            focusButtonAndScrollToBottom(messages, selectedMessageIndex, focusTarget, coroutineScope, listState)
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
    // Full-size overlay: the background drawable is stretched to the panel with FillBounds, and a
    // fixed square slot near the bottom shows the QR state.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.drawable.crowd_chat_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        // A 240 square lifted 182 above the panel's bottom edge, both given to fhdPxToDp; every QR
        // state is centered inside it.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = fhdPxToDp(182f))
                .size(fhdPxToDp(240f)),
            contentAlignment = Alignment.Center,
        ) {
            // Idle and Loading show a spinner, Success draws the bitmap scaled to fill the slot,
            // and Error shows a fixed message.
            when (qrCodeState) {
                QrCodeUiState.Idle, QrCodeUiState.Loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(fhdPxToDp(48f)),
                        color = TextPrimary,
                        strokeWidth = fhdPxToDp(3f),
                    )
                }
                is QrCodeUiState.Success -> {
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


@Composable
private fun CrowdChatMessagesList(
    messages: List<ChatMessage>,
    likeActionInProgressTimetokens: Set<Long>,
    selectedMessageIndex: Int,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    // The modal's key helpers drive this same listState, so every scroll target there is a list
    // index, where the header is index 0.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding =
            PaddingValues(
                top = fhdPxToDp(24f),
                bottom = fhdPxToDp(24f),
            ),
        verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
    ) {
        // Always present, even with no messages, which keeps the offset between message indices
        // and list rows constant at one.
        item(
            key = "crowd_chat_explore_header",
            contentType = "explore_header",
        ) {
            CrowdChatExploreHeader()
        }

        // Rows are keyed by timetoken. Compose lazy lists throw on duplicate keys, so timetokens
        // must be unique within messages. The index compared with selectedMessageIndex is the
        // message index, not the list index.
        itemsIndexed(
            items = messages,
            key = { _, message -> message.timetoken },
        ) { index, message ->
            CrowdChatMessageItem(
                message = message,
                isLikeActionInProgress = likeActionInProgressTimetokens.contains(message.timetoken),
                isSelected = index == selectedMessageIndex,
            )
        }
    }
}

/**
 * Draws a program separator as a centered label flanked by two equal lines, or as a single
 * ellipsized label when the text does not fit.
 */
@Composable
internal fun CrowdChatProgramSeparator(
    message: ChatMessage,
    modifier: Modifier = Modifier,
) {
    // One space on each side keeps a gap between the text and the side lines; remembered per
    // message text.
    val label = remember(message.text) { " ${message.text.trim()} " }
    val lineColor = ProgramSeparatorColor
    val lineThickness = fhdPxToDp(1f)
    val textMeasurer = rememberTextMeasurer()
    val labelStyle =
        TextStyle(
            color = lineColor,
            fontFamily = robotoFlex,
            fontWeight = FontWeight.Medium,
            fontSize = fhdSpToSp(15f),
            lineHeight = fhdSpToSp(15f),
            letterSpacing = fhdSpToSp(0.75f),
            textAlign = TextAlign.Center,
        )

    BoxWithConstraints(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = fhdPxToDp(24f)),
    ) {
        // Measured unwrapped on one line, so the width can be compared with the space left after
        // the 24 horizontal padding.
        val labelWidthPx =
            textMeasurer.measure(label, labelStyle, softWrap = false, maxLines = 1).size.width

        // Side lines are drawn only when the label fits on one line.
        if (labelWidthPx < constraints.maxWidth) {
            // The two weighted boxes split the remaining width evenly; e.g. 300 px available and a
            // 280 px label leave 10 px of line on each side. A label exactly as wide as the space
            // takes the else branch.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(lineThickness)
                            .background(lineColor),
                )
                Text(
                    text = label,
                    style = labelStyle,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                )
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(lineThickness)
                            .background(lineColor),
                )
            }
        } else {
            // Too wide: the label alone fills the row and ends in an ellipsis, with no lines.
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                style = labelStyle,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}


/**
 * Static explore-state header: QR glyph, headline, and the invitation
 * body copy.
 */
@Composable
fun CrowdChatExploreHeader(modifier: Modifier = Modifier) {
    // Its top and bottom padding plus the two spacers set how far the first message sits below the
    // list top; the LazyColumn adds its own 24 content padding above this.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 46f.fhdPxToDp(), bottom = 40f.fhdPxToDp()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_qr_code),
            contentDescription = null,
            modifier = Modifier.size(40f.fhdPxToDp()),
            tint = TextPrimary,
        )

        Spacer(modifier = Modifier.height(44f.fhdPxToDp()))

        Text(
            text = stringResource(R.string.crowd_chat_explore_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 80f.fhdPxToDp()),
            color = TextPrimary,
            fontFamily = BallyThrillFontFamily,
            fontSize = 48f.fhdSpToSp(),
            lineHeight = 48f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(40f.fhdPxToDp()))

        Text(
            text = stringResource(R.string.crowd_chat_explore_body),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12f.fhdPxToDp()),
            color = ExploreBodyColor,
            fontFamily = RobotoFlex,
            fontSize = 24f.fhdSpToSp(),
            lineHeight = 30f.fhdSpToSp(),
            letterSpacing = 0.24f.fhdSpToSp(),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}








// One row of the list: a program separator, or a comment that can be selected.
@Composable
private fun CrowdChatMessageItem(
    message: ChatMessage,
    isLikeActionInProgress: Boolean,
    isSelected: Boolean,
) {
    // The when covers both kinds, so each message is drawn either as a separator or as a
    // selectable comment; only comments use the like and selection arguments.
    when (message.kind) {
        ChatMessageKind.PROGRAM_SEPARATOR -> CrowdChatProgramSeparator(message = message)
        ChatMessageKind.COMMENT -> CrowdChatCommentItem(
            message = message,
            isLikeActionInProgress = isLikeActionInProgress,
            isFocused = isSelected,
        )
    }
}

// A single chat message: avatar (or the author's initial), author, text and like control.
@Composable
private fun CrowdChatCommentItem(
    message: ChatMessage,
    isLikeActionInProgress: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier
) {
    // Never blank, because publisherLabel falls back to a "Fan" label, so taking its first
    // character for the avatar cannot fail.
    val username = message.publisherLabel()
    val shape = RoundedCornerShape(fhdPxToDp(12f))

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = fhdPxToDp(12f)),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(if (isFocused) FocusedItemBg else ModalBg)
                .padding(fhdPxToDp(12f)),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .size(fhdPxToDp(44f))
                    .background(if (isFocused) FocusedAvatarBg else AvatarBg, CircleShape)
                    .clip(CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Null or blank URLs skip the image request entirely and show the author's initial
                // instead.
                val isAvatarValid =
                    message.publisherAvatarUrl != null && !message.publisherAvatarUrl.isBlank()
                if (!isAvatarValid) {
                    Text(
                        text = username.first().toString(),
                        color = if (isFocused) FocusedTitleColor else TextPrimary,
                        fontSize = fhdSpToSp(18f),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = robotoFlex,
                        lineHeight = fhdSpToSp(18f),
                    )
                } else {
                    // The guest drawable covers both the time before the image loads and a failed
                    // load.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(message.publisherAvatarUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(R.drawable.avatar_guest),
                        error = painterResource(R.drawable.avatar_guest),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Spacer(modifier = Modifier.width(fhdPxToDp(12f)))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = username,
                    color = if (isFocused) FocusedTitleColor else TextPrimary,
                    fontSize = fhdSpToSp(24f),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = robotoFlex,
                    lineHeight = fhdSpToSp(24f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = message.text,
                    color = if (isFocused) FocusedSecondaryColor else TextPrimary,
                    fontSize = fhdSpToSp(21f),
                    fontWeight = FontWeight.Normal,
                    fontFamily = robotoFlex,
                    lineHeight = fhdSpToSp(28f),
                    letterSpacing = fhdSpToSp(0.42f),
                    textAlign = TextAlign.Start
                )
            }
            Spacer(modifier = Modifier.width(fhdPxToDp(18f)))
            // Vertically centered against the whole row, so it stays in the middle of tall
            // multi-line messages.
            CrowdChatLikeColumn(
                likeCount = message.likeCount,
                isLikedByMe = message.isLikedByMe,
                isLikeActionInProgress = isLikeActionInProgress,
                isFocused = isFocused,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }
    }
}

/** Single flat background color. */


/** Focused (selected chat message) — secondary text color */

// ---------------------------------------------------------------------------
// Like button column
// ---------------------------------------------------------------------------
@Composable
private fun CrowdChatLikeColumn(
    likeCount: Int,
    isLikedByMe: Boolean,
    isLikeActionInProgress: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ── 4a: Like button (38×38, circular) ────────────────────────────────
        Box(
            modifier = Modifier
                .size(fhdPxToDp(38f))
                .border(fhdPxToDp(1f), LikeButtonBorder, CircleShape)
                .clip(CircleShape)
                .background(ModalBg),
            contentAlignment = Alignment.Center,
        ) {
            // A pending like shows a spinner in place of the heart, so the heart state is not
            // shown until the action finishes.
            if (isLikeActionInProgress) {
                CircularProgressIndicator(
                    modifier    = Modifier.size(fhdPxToDp(18f)),
                    color       = TextPrimary,
                    strokeWidth = fhdPxToDp(2f),
                )
            } else {
                CrowdChatHeartIcon(
                    isLikedByMe = isLikedByMe,
                    modifier    = Modifier.size(fhdPxToDp(20f)),
                )
            }
        }

        // ── 4c: Like count — only shown when > 0 ─────────────────────────────
        if (likeCount > 0) {
            Spacer(modifier = Modifier.height(fhdPxToDp(8f)))   // 4a → 4c: 8px
            Text(
                text      = likeCount.toString(),
                color     = if (isFocused) FocusedSecondaryColor else TextPrimary,
                fontSize  = 21f.fhdSpToSp(),
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFlex,
                letterSpacing = 0.42f.fhdSpToSp(),
                textAlign = TextAlign.Center, lineHeight = 28f.fhdSpToSp(),
            )
        }
    }
}

/** Background of the focused CTA button. */

/** Background of the unfocused CTA button. */

/** Border of the unfocused CTA button. */

/** Content color of the focused CTA button. */

/** Content color of the unfocused CTA button. */

/** Sign-in rationale text colour. */

// ---------------------------------------------------------------------------
// Bottom section (rationale + CTA)
// ---------------------------------------------------------------------------

@Composable
private fun CrowdChatBottomSection(
    isLoggedIn: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    val horizontalPadding = 30f.fhdPxToDp()
    val bottomPadding = 30f.fhdPxToDp()
    // Vary the top padding between logged-in and logged-out states.
    val topPadding = if (isLoggedIn) 12f.fhdPxToDp() else 27f.fhdPxToDp()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .padding(top = topPadding, bottom = bottomPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Signed-out users see the rationale and a 40 spacer above the sign-in button; signed-in
        // users see only the connect button.
        if (!isLoggedIn) {
            Text(
                text = stringResource(R.string.crowd_chat_sign_in_rationale),
                modifier = Modifier.fillMaxWidth(),
                color = SignInRationaleColor,
                fontSize = 24f.fhdSpToSp(),
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFlex,
                textAlign = TextAlign.Center,
                lineHeight = 30f.fhdSpToSp(),
            )
            Spacer(modifier = Modifier.height(40f.fhdPxToDp()))
        }

        // Label and icon follow isLoggedIn the same way the key handler picks the action on
        // select: connect app when signed in, sign in otherwise.
        CrowdChatCtaButton(
            text = stringResource(
                if (isLoggedIn) R.string.crowd_chat_connect_app_button
                else R.string.crowd_chat_sign_in_button,
            ),
            iconRes = if (isLoggedIn) R.drawable.ic_qr_code else R.drawable.ic_logout,
            isFocused = isFocused,
        )
    }
}

/**
 * A visual button only, with no click modifier. isFocused swaps the fill and content colors, and
 * the border appears only in the unfocused state.
 */
@Composable
private fun CrowdChatCtaButton(
    text: String,
    iconRes: Int,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(8f.fhdPxToDp())
    val buttonBg = if (isFocused) CtaFocusedBg else CtaUnfocusedBg
    val contentColor = if (isFocused) CtaContentColorFocused else CtaContentColorUnfocused

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44f.fhdPxToDp())
            .background(buttonBg, shape)
            .then(
                if (!isFocused) {
                    Modifier.border(1f.fhdPxToDp(), CtaUnfocusedBorder, shape)
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24f.fhdPxToDp()),
            tint = contentColor,
        )
        Spacer(modifier = Modifier.width(12f.fhdPxToDp()))
        Text(
            text = text,
            color = if (isFocused) CtaContentColorFocused else CtaContentColorUnfocused,
            fontSize = 21f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = robotoFlex,
            letterSpacing = 0.21f.fhdSpToSp(),
            lineHeight = 21f.fhdSpToSp(),
        )
    }
}


@Composable
private fun CrowdChatHeartIcon(
    isLikedByMe: Boolean,
    modifier: Modifier = Modifier,
) {
    // Filled heart when the viewer has liked the message, outline otherwise; both are tinted with
    // the primary text color.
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

/**
 * Shown for Idle and Loading. The loading, empty and error states share the 42 horizontal padding
 * and the text style of CrowdChatCenteredText.
 */
@Composable
private fun CrowdChatLoadingContent(modifier: Modifier = Modifier) {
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
        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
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
    // A blank error message from the state is replaced by the generic unable-to-load string.
    val fallbackMessage = stringResource(R.string.crowd_chat_unable_to_load)
    CrowdChatCenteredText(
        text = message.ifBlank { fallbackMessage },
        modifier = modifier.padding(
            horizontal = fhdPxToDp(42f),
            vertical = 0.dp,
        ),
    )
}


/**
 * Full-width, center-aligned text shared by the loading, empty and error states.
 */
@Composable
private fun CrowdChatCenteredText(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = TextPrimary,
        fontSize = fhdSpToSp(22f),
        fontWeight = FontWeight.Medium,
        fontFamily = robotoFlex,
        textAlign = TextAlign.Center,
        lineHeight = fhdSpToSp(28f),
    )
}

/**
 * Returns -1 when the list has no comments; callers either coerce that to 0 or treat it as nothing
 * to select.
 */
private fun List<ChatMessage>.lastCommentIndex(): Int =
    indexOfLast { it.kind == ChatMessageKind.COMMENT }

/**
 * Returns -1 when there are no comments; moveSelection compares against it to decide when to
 * reveal the header.
 */
private fun List<ChatMessage>.firstCommentIndex(): Int =
    indexOfFirst { it.kind == ChatMessageKind.COMMENT }

/**
 * Walks from the item after (or before) from, skipping separators, and returns the first comment
 * index, or -1 once it leaves the list. Every caller passes 1 or -1. Example with kinds comment,
 * separator, comment: from 0 with 1 returns 2; from 2 with 1 returns -1; from 2 with -1 returns 0.
 */
private fun List<ChatMessage>.nextCommentIndex(
    from: Int,
    direction: Int,
): Int {
    var index = from + direction
    while (index in indices) {
        if (this[index].kind == ChatMessageKind.COMMENT) return index
        index += direction
    }
    return -1
}

/**
 * Display name for a message author. It is the trimmed name when that has any non-blank text;
 * otherwise "Fan" plus the last four characters of the trimmed user id; otherwise just "Fan". For
 * example, user id user-5678 with no name gives "Fan 5678". An id shorter than four characters is
 * used whole.
 */
private fun ChatMessage.publisherLabel(): String {
    val name = publisherName?.trim().orEmpty()
    if (name.isNotBlank()) return name
    val userId = publisherUserId?.trim().orEmpty()
    return if (userId.isBlank()) "Fan" else "Fan ${userId.takeLast(4)}"
}

// Scrolls far past the end so the list settles at its bottom.
private suspend fun LazyListState.animateToChatBottom(durationMillis: Int) {
    // Uses FastOutSlowIn over the given duration; callers pass 280 for new messages and 260 when
    // UP selects the last comment.
    animateScrollBy(
        value = 100_000f,
        animationSpec =
            tween(
                durationMillis = durationMillis,
                easing = FastOutSlowInEasing,
            ),
    )
}

/**
 * Brings list item index into view. Moving down, it steps the list forward one partly hidden row
 * at a time, so rows scroll in one after another. Moving up, or when the target is not below the
 * visible rows, it jumps with scrollToItem. Finally it nudges the list so the item sits inside the
 * viewport minus content padding.
 */
private suspend fun LazyListState.revealFocusedItem(
    index: Int,
    movingDown: Boolean,
) {
    // Step the list forward at most 32 times until the item becomes visible.
    var steps = 0
    while (layoutInfo.visibleItemsInfo.none { it.index == index } && steps < 32) {
        steps++

        val visible = layoutInfo.visibleItemsInfo
        val lastVisible = visible.lastOrNull()
        // Every case other than a downward move to a row below the last visible one is resolved
        // with a single jump.
        if (!movingDown || lastVisible == null || lastVisible.index >= index) {
            scrollToItem(index)
            break
        }

        // Gap between the first two visible rows, used as the list's item spacing; with fewer than
        // two rows it is taken as 0.
        val spacing =
            if (visible.size >= 2) {
                visible[1].offset - (visible[0].offset + visible[0].size)
            } else {
                0
            }
        // Scrolls until the last visible row's end plus one gap sits 1 px above the viewport end,
        // so the next row's top edge enters. Example: last row at offset 700, size 120, gap 12,
        // viewport end 800 gives 700 + 120 + 12 - 800 + 1 = 33 px, after which the next row starts
        // at 799.
        val revealOvershoot =
            lastVisible.offset + lastVisible.size + spacing - layoutInfo.viewportEndOffset + 1

        // A non-positive value means the row after the last visible one should already start
        // inside the viewport, so stepping cannot help and a jump is used.
        if (revealOvershoot > 0) {
            scrollBy(revealOvershoot.toFloat())
        } else {
            scrollToItem(index)
            break
        }
    }

    // Covers the loop ending after 32 steps without the target appearing.
    if (layoutInfo.visibleItemsInfo.none { it.index == index }) {
        scrollToItem(index)
    }

    val item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } ?: return
    // The usable area excludes the list's top and bottom content padding, so the selected row is
    // not left under the padding.
    val viewportStart = layoutInfo.viewportStartOffset + layoutInfo.beforeContentPadding
    val viewportEnd = layoutInfo.viewportEndOffset - layoutInfo.afterContentPadding
    // Example: viewport end offset 800 with 24 after-padding gives 776. A row at offset 700 of
    // size 100 ends at 800, so delta is 24 and the list scrolls down 24 px. The top check comes
    // first, so a row taller than the area is aligned by its top.
    val delta =
        when {
            item.offset < viewportStart -> item.offset - viewportStart
            item.offset + item.size > viewportEnd -> item.offset + item.size - viewportEnd
            else -> 0
        }
    if (delta != 0) scrollBy(delta.toFloat())
}

// Jumps close to the target first when it is far ahead, so the animated scroll stays short.
private suspend fun LazyListState.snapNearBottomAndAnimateToItem(targetIndex: Int) {
    // Example: first visible item 10 and target 30 give distance 20, more than 6, so the list
    // jumps to item 28 and then animates the last two items. A target within 6 items animates the
    // whole way.
    val distance = targetIndex - firstVisibleItemIndex
    if (distance > 6) {
        scrollToItem((targetIndex - 2).coerceAtLeast(0))
    }
    // For the last list item, the end of the content stops the scroll, so the list settles at its
    // bottom.
    animateScrollToItem(targetIndex)
}

/**
 * Sample data for the signed-in list: a named comment, a comment with no name that is labeled from
 * its user id, and a program separator.
 */
@Composable
private fun CrowdChatModalPreview() {
    val messages = listOf(
        ChatMessage(
            channelId = "preview",
            timetoken = 1L,
            publisherUserId = "guest-ctv-1234",
            "Let's go! Big inning coming up.",
            rawMessage = JsonPrimitive("Let's go! Big inning coming up."),
            publisherName = "Bally Fan",
            null,
        ),
        ChatMessage(
            channelId = "preview",
            timetoken = 2L,
            publisherUserId = "user-5678",
            "That catch was unreal.",
            rawMessage = JsonPrimitive("That catch was unreal."),
        ),
        ChatMessage(
            channelId = "preview",
            timetoken = 3L,
            publisherUserId = null,
            "Quinn Matthews (Cardinals #6 prospect) tosses seven shutout innings 7/9/26",
            rawMessage = JsonPrimitive("Quinn Matthews (Cardinals #6 prospect) tosses seven shutout innings 7/9/26"),
            kind = ChatMessageKind.PROGRAM_SEPARATOR,
            programStartTimeMillis = 1784545200000L,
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

/**
 * The navigation helpers receive the state holders, not values, and go through these accessors.
 * Each read sees the value at the moment a key is handled, and each write updates the same state
 * the modal composes from.
 */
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

/**
 * Returns logical focus to the CTA. With messages present, it also resets the selection to the
 * last comment (or 0 when there are no comments) and scrolls to the last list row, jumping first
 * when that row is far away. It does not set the navigation flag, so a following key press is not
 * held back by this scroll.
 */
private fun focusButtonAndScrollToBottom(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Button)
    if (messages.isNotEmpty()) {
        selectedMessageIndex.writeSelectedMessageIndex(messages.lastCommentIndex().coerceAtLeast(0))
        coroutineScope.launch {
            listState.snapNearBottomAndAnimateToItem(
                targetIndex = messages.lastIndex + 1,
            )
        }
    }
}

/**
 * Moves the selection to the next comment in direction, skipping separators, moves logical focus
 * to the list and scrolls the chosen row into view.
 */
private fun moveSelection(
    messages: List<ChatMessage>,
    direction: Int,
    selectedMessageIndex: MutableIntState,
    navigationScrollInProgress: MutableState<Boolean>,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    // Presses that arrive while a previous navigation scroll is running are dropped, not queued.
    if (messages.isEmpty() || navigationScrollInProgress.readNavigationScrollInProgress()) return
    val nextIndex = messages.nextCommentIndex(
        from = selectedMessageIndex.readSelectedMessageIndex(),
        direction = direction,
    )
    // When no comment lies further in that direction, e.g. UP on the first comment, selection,
    // focus and scroll stay unchanged.
    if (nextIndex == -1 || nextIndex == selectedMessageIndex.readSelectedMessageIndex()) return
    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Messages)
    selectedMessageIndex.writeSelectedMessageIndex(nextIndex)
    // Set before the coroutine launches, so a repeat processed before the scroll starts is already
    // rejected.
    navigationScrollInProgress.writeNavigationScrollInProgress(true)
    coroutineScope.launch {
        try {
            // The first comment reveals the top of the list; any other reveals the item after it.
            val startTarget = if (nextIndex == messages.firstCommentIndex()) 0 else nextIndex + 1
            // nextIndex + 1 is the selected row's own list index because of the header. For the
            // first comment the target is list index 0, the header, so reaching the top shows the
            // header too. Example with comments at 0 and 2 and a separator at 1: UP from 2 selects
            // 0 and reveals the header.
            listState.revealFocusedItem(
                index = startTarget,
                movingDown = direction > 0,
            )
        } finally {
            // Cleared in finally, so a cancelled or failed scroll does not leave later moves
            // blocked.
            navigationScrollInProgress.writeNavigationScrollInProgress(false)
        }
    }
}

/**
 * UP from the CTA: selects the last comment and animates to the bottom over 260 ms. With no
 * comments it returns before touching focus, so focus stays on the button.
 */
private fun focusLastMessage(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
) {
    val lastIndex = messages.lastCommentIndex()
    if (lastIndex == -1) return
    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Messages)
    selectedMessageIndex.writeSelectedMessageIndex(lastIndex)
    coroutineScope.launch {
        listState.animateToChatBottom(durationMillis = 260)
    }
}

/**
 * Target of a long-press DOWN. It does nothing when there are no comments, or when the last
 * comment is already selected with the list focused. Otherwise it selects that comment and holds
 * the navigation flag until the bottom scroll ends.
 */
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
    val alreadyAtLastComment =
        selectedMessageIndex.readSelectedMessageIndex() == lastIndex &&
            focusTarget.readFocusTarget() == CrowdChatFocusTarget.Messages
    if (alreadyAtLastComment) return

    focusTarget.writeFocusTarget(CrowdChatFocusTarget.Messages)
    selectedMessageIndex.writeSelectedMessageIndex(lastIndex)
    navigationScrollInProgress.writeNavigationScrollInProgress(true)
    coroutineScope.launch {
        try {
            listState.snapNearBottomAndAnimateToItem(targetIndex = lastIndex + 1)
        } finally {
            navigationScrollInProgress.writeNavigationScrollInProgress(false)
        }
    }
}

/**
 * DOWN while browsing. On the last comment it hands focus back to the CTA and scrolls to the
 * bottom; anywhere else it steps to the next comment. With no comments, lastCommentIndex is -1,
 * which the selection never equals, and moveSelection finds nothing to move to.
 */
private fun handleDownKeyNavigation(
    messages: List<ChatMessage>,
    selectedMessageIndex: MutableIntState,
    focusTarget: MutableState<CrowdChatFocusTarget>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    navigationScrollInProgress: MutableState<Boolean>,
) {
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
