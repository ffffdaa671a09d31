package com.ralvonex.ballylive.feature.presentation.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.presentation.crowdchat.CrowdChatModal
import com.ralvonex.ballylive.ui.util.fhdPxToDp

@Composable
private fun AnimatedVisibilityScope.crowdChatContent(
    viewModel: PlayerViewModel,
    onSignInFromCrowdChat: () -> Unit,
    bgController: BackgroundValsaFenController,
    qrCodeStateDelegate: State<QrCodeUiState>,
    crowdChatStateDelegate: State<CrowdChatUiState>,
    isLoggedInDelegate: State<Boolean>,
    activeModalDelegate: MutableState<ActiveModal>,
    forceHideControlsKeyDelegate: MutableIntState,
    activityKeyDelegate: MutableIntState,
    overlayFocusRequester: FocusRequester,
) {
    val qrCodeState by qrCodeStateDelegate
    val crowdChatState by crowdChatStateDelegate
    val isSignedIn by isLoggedInDelegate
    val noOpSendMessage = remember(viewModel) { { text: String -> viewModel.sendChatMessage(text) } }
    val noOpAutoCollapse = remember(viewModel) {
        {
            viewModel.trackCrowdChatAutoCollapse()
            // The explicit Unit fixes the lambda's result type regardless of what the tracking
            // call returns.
            Unit
        }
    }
    val noOpSignIn: () -> Unit = remember(onSignInFromCrowdChat) {
        {
            // The modal is closed and the keys are bumped before the caller's sign-in callback
            // runs, so that callback sees the closed state.
            setActiveModal(activeModalDelegate, ActiveModal.CLOSED)
            // The key is incremented rather than set, so every call produces a new value even when
            // sign-in is triggered repeatedly.
            setForceHideControlsKey(forceHideControlsKeyDelegate, forceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            setActivityKey(activityKeyDelegate, activityKey(activityKeyDelegate) + 1)
            onSignInFromCrowdChat()
        }
    }
    // Keyless remember: this lambda keeps the delegates and focus requester from the first
    // composition, so those must stay the same instances for the life of this content.
    val noOpBack: () -> Unit = remember {
        {
            setActiveModal(activeModalDelegate, ActiveModal.CLOSED)
            setForceHideControlsKey(forceHideControlsKeyDelegate, forceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            overlayFocusRequester.requestFocus()
        }
    }
    val onResumePlay: () -> Unit = remember(bgController) {
        {
            // This is a toggle, so it resumes only when playback is already paused; calling it
            // while playing pauses instead.
            bgController.togglePlayPause()
        }
    }
    // Padding is given in full-HD pixels (122 top, 27 end) and converted to dp.
    CrowdChatModal(
        modifier = Modifier.padding(top = fhdPxToDp(122f), end = fhdPxToDp(27f)),
        qrCodeState = qrCodeState,
        crowdChatState = crowdChatState,
        isSignedIn = isSignedIn,
        onSendMessage = noOpSendMessage,
        onAutoCollapse = noOpAutoCollapse,
        onSignIn = noOpSignIn,
        onBack = noOpBack,
        onResumePlay = onResumePlay,
    )
}

private fun focusOverlayAndClose(
    overlayFocusRequester: FocusRequester,
    activeModalDelegate: MutableState<ActiveModal>,
    forceHideControlsKeyDelegate: MutableIntState,
) {
    // Focus moves to the overlay only after the modal is closed and the controls key is bumped.
    setActiveModal(activeModalDelegate, ActiveModal.CLOSED)
    setForceHideControlsKey(forceHideControlsKeyDelegate, forceHideControlsKey(forceHideControlsKeyDelegate) + 1)
    overlayFocusRequester.requestFocus()
}

private fun trackLoadError(
    viewModel: PlayerViewModel,
    currentPlayingItemDelegate: State<ContentItem?>,
    reason: String,
) {
    viewModel.trackIxleLorLoadError(currentPlayingItem(currentPlayingItemDelegate), reason)
}

@Composable
private fun AnimatedVisibilityScope.browsingTraysContent(
    firstTrayFocusRequester: FocusRequester,
    viewModel: PlayerViewModel,
    onSelectContent: (ContentItem) -> Unit,
    blurOverlayActive: Boolean,
    browsingSectionsDelegate: State<List<HomeSection>>,
    currentPlayingItemDelegate: State<ContentItem?>,
    isLoggedInDelegate: State<Boolean>,
    overlayFocusRequester: FocusRequester,
    forceHideControlsKeyDelegate: MutableIntState,
    activityKeyDelegate: MutableIntState,
    browsingTraysHasFocusDelegate: MutableState<Boolean>,
    browsingTraysHeightPxDelegate: MutableIntState,
    firstTrayHeightPxDelegate: MutableIntState,
    trayPeekOffsetDelegate: State<Dp>,
) {
    val browsingSections by browsingSectionsDelegate
    val currentPlayingItem by currentPlayingItemDelegate
    val isSignedIn by isLoggedInDelegate
    val onSelectItem = remember(viewModel, onSelectContent) {
        { item: ContentItem ->
            viewModel.trackVideoPlayerLaunched("video_player")
            // The view model is updated before onSelectContent, so the caller's handler sees the
            // new current item.
            viewModel.updateCurrentPlayingItem(item)
            onSelectContent(item)
            // Bumping the controls key and then pulling focus to the overlay runs after each
            // selection, including reselecting the same item.
            setForceHideControlsKey(forceHideControlsKeyDelegate, forceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            overlayFocusRequester.requestFocus()
        }
    }
    // The item list is ignored; only the section name is tracked.
    val noOpShowMore = remember(viewModel) { { name: String, _: List<ContentItem> -> viewModel.trackViewAll(name); Unit } }
    // Keyed on blurOverlayActive so the branch below reads the current value instead of the one
    // captured when the lambda was first built.
    val onRestoreOnDismiss = remember(blurOverlayActive) {
        {
            // With the blur overlay up only the controls key is bumped; otherwise the activity key is.
            if (blurOverlayActive) {
                setForceHideControlsKey(forceHideControlsKeyDelegate, forceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            } else {
                setActivityKey(activityKeyDelegate, activityKey(activityKeyDelegate) + 1)
            }
            overlayFocusRequester.requestFocus()
        }
    }
    val onTuneOutOrExit = remember {
        {
            setForceHideControlsKey(forceHideControlsKeyDelegate, forceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            overlayFocusRequester.requestFocus()
        }
    }
    PlayerBrowsingTrays(
        sections = browsingSections,
        currentPlayingItem = currentPlayingItem,
        isSignedIn = isSignedIn,
        firstTrayFocusRequester = firstTrayFocusRequester,
        onSelectItem = onSelectItem,
        onShowMore = noOpShowMore,
        onRestoreOnDismiss = onRestoreOnDismiss,
        onTuneOutOrExit = onTuneOutOrExit,
        onTrayZoneHasFocusChange = remember {
            { hasFocus: Boolean ->
                setBrowsingTraysHasFocus(browsingTraysHasFocusDelegate, hasFocus)
            }
        },
        onBrowsingTraysHeightMeasured = remember {
            { height: Int ->
                setBrowsingTraysHeightPx(browsingTraysHeightPxDelegate, height)
            }
        },
        onFirstColumnHeightMeasured = remember {
            { height: Int ->
                setFirstTrayHeightPx(firstTrayHeightPxDelegate, height)
            }
        },
        modifier = Modifier.offset(y = trayPeekOffset(trayPeekOffsetDelegate)),
    )
}

/** Walks the ContextWrapper chain to find the nearest underlying Activity, or
 *  returns null when there is none. */
private fun Context.findActivity(): Activity? {
    var current: Context = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        // The loop stops at the first context that is not a ContextWrapper.
        current = current.baseContext
    }
    return current as? Activity
}
