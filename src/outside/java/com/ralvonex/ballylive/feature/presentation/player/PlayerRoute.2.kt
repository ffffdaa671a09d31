package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.playback.LiveTimeline
import com.ralvonex.ballylive.feature.presentation.favorites.FavoritesModal
import com.ralvonex.ballylive.feature.presentation.favorites.FavoritesModalAction

/**
 * Each reader only returns value. A call made during composition still counts as a state read, so
 * the caller recomposes when the value changes.
 */
private fun readBrowsingSections(browsingSections: State<List<HomeSection>>): List<HomeSection> = browsingSections.value

private fun readFavoritesState(favoritesState: State<FavoritesUiState>): FavoritesUiState = favoritesState.value

private fun readQrCodeState(qrCodeState: State<QrCodeUiState>): QrCodeUiState = qrCodeState.value

private fun readCrowdChatState(crowdChatState: State<CrowdChatUiState>): CrowdChatUiState = crowdChatState.value

private fun readCurrentPlayingItem(currentPlayingItem: State<ContentItem?>): ContentItem? = currentPlayingItem.value

private fun readMilbTransitionState(milbTransitionState: State<MilbTransitionState>): MilbTransitionState = milbTransitionState.value

private fun readPlaybackSession(
    playbackSession: State<BackgroundValsaFenController.PlaybackSessionState>,
): BackgroundValsaFenController.PlaybackSessionState = playbackSession.value

private fun readIsLoggedIn(isLoggedIn: State<Boolean>): Boolean = isLoggedIn.value

private fun readMilbTransitionTriggered(milbTransitionTriggered: MutableState<Boolean>): Boolean = milbTransitionTriggered.value

private fun writeMilbTransitionTriggered(milbTransitionTriggered: MutableState<Boolean>, value: Boolean) {
    milbTransitionTriggered.value = value
}

private fun readControlsVisible(controlsVisible: MutableState<Boolean>): Boolean = controlsVisible.value

private fun writeControlsVisible(controlsVisible: MutableState<Boolean>, value: Boolean) {
    controlsVisible.value = value
}

private fun readActivityKey(activityKey: MutableIntState): Int = activityKey.intValue

private fun writeActivityKey(activityKey: MutableIntState, value: Int) {
    activityKey.intValue = value
}

private fun readBrowsingTraysHasFocus(browsingTraysHasFocus: MutableState<Boolean>): Boolean = browsingTraysHasFocus.value

private fun writeBrowsingTraysHasFocus(browsingTraysHasFocus: MutableState<Boolean>, value: Boolean) {
    browsingTraysHasFocus.value = value
}

private fun readPendingBrowsingTrayFocus(pendingBrowsingTrayFocus: MutableState<Boolean>): Boolean = pendingBrowsingTrayFocus.value

private fun writePendingBrowsingTrayFocus(pendingBrowsingTrayFocus: MutableState<Boolean>, value: Boolean) {
    pendingBrowsingTrayFocus.value = value
}

private fun readForceHideControlsKey(forceHideControlsKey: MutableIntState): Int = forceHideControlsKey.intValue

private fun writeForceHideControlsKey(forceHideControlsKey: MutableIntState, value: Int) {
    forceHideControlsKey.intValue = value
}

private fun readBrowsingTraysHeightPx(browsingTraysHeightPx: MutableIntState): Int = browsingTraysHeightPx.intValue

private fun writeBrowsingTraysHeightPx(browsingTraysHeightPx: MutableIntState, value: Int) {
    browsingTraysHeightPx.intValue = value
}

private fun readFirstTrayHeightPx(firstTrayHeightPx: MutableIntState): Int = firstTrayHeightPx.intValue

private fun writeFirstTrayHeightPx(firstTrayHeightPx: MutableIntState, value: Int) {
    firstTrayHeightPx.intValue = value
}

private fun readActiveModal(activeModal: MutableState<ActiveModal>): ActiveModal = activeModal.value

private fun writeActiveModal(activeModal: MutableState<ActiveModal>, modal: ActiveModal) {
    activeModal.value = modal
}

private fun readPlayerError(playerError: MutableState<String?>): String? = playerError.value

private fun writePlayerError(playerError: MutableState<String?>, value: String?) {
    playerError.value = value
}

private fun closeActiveModalAndRefocus(
    overlayFocusRequester: FocusRequester,
    activeModal: MutableState<ActiveModal>,
    forceHideControlsKey: MutableIntState,
) {
    writeActiveModal(activeModal, ActiveModal.CLOSED)
    // Only the change matters here: incrementing gives a new value on every close, so two closes
    // in a row still register as two distinct updates, where writing the same value again would
    // not.
    writeForceHideControlsKey(forceHideControlsKey, readForceHideControlsKey(forceHideControlsKey) + 1)
    overlayFocusRequester.requestFocus()
}

private fun readIxleLorUiReady(ixleLorUiReady: State<Boolean>): Boolean = ixleLorUiReady.value

private fun readIxleLorWasOpen(ixleLorWasOpen: MutableState<Boolean>): Boolean = ixleLorWasOpen.value

private fun writeIxleLorWasOpen(ixleLorWasOpen: MutableState<Boolean>, value: Boolean) {
    ixleLorWasOpen.value = value
}

// Saves watch progress and pauses playback when the screen stops; resumes it on start.
private fun DisposableEffectScope.playerLifecycleEffect(
    owner: LifecycleOwner,
    viewModel: PlayerViewModel,
    bgController: BackgroundValsaFenController,
): DisposableEffectResult = run {
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // Progress is saved before pausing, while playback is still running.
                viewModel.watchProgressTracker.saveProgressNow()
                bgController.pause()
            }
            Lifecycle.Event.ON_START -> bgController.resumeIfPossible()
            else -> Unit
        }
    }
    owner.lifecycle.addObserver(observer)
    // Without removal the observer would outlive this effect and keep pausing and resuming the
    // controller.
    onDispose { owner.lifecycle.removeObserver(observer) }
}

private fun readOverlayAlpha(overlayAlpha: State<Float>): Float = overlayAlpha.value

private fun readTrayPeekOffset(trayPeekOffset: State<Dp>): Dp = trayPeekOffset.value

private fun readGradientProgress(gradientProgress: State<Float>): Float = gradientProgress.value

private fun readErrorViewportWidthFraction(errorViewportWidthFraction: State<Float>): Float = errorViewportWidthFraction.value

private fun readErrorViewportHeightFraction(errorViewportHeightFraction: State<Float>): Float = errorViewportHeightFraction.value

private fun readErrorViewportTopOffset(errorViewportTopOffset: State<Dp>): Dp = errorViewportTopOffset.value

private fun readIsLoggedInForControls(isLoggedIn: State<Boolean>): Boolean = isLoggedIn.value

private fun readControlsAlpha(controlsAlpha: State<Float>): Float = controlsAlpha.value

// With a DVR window the EPG display position is mapped onto the stream's seekable range.
private fun seekFromEpgDisplay(
    linearEpgProgressOnly: Boolean,
    overlayState: ValsaFenOverlayUiState,
    bgController: BackgroundValsaFenController,
    viewModel: PlayerViewModel,
    currentPlayingItem: State<ContentItem?>,
    sec: Double,
) {
    // With linearEpgProgressOnly set, the seek is dropped entirely, including the cached offset
    // update.
    if (!linearEpgProgressOnly) {
        if (overlayState.hasDvrWindow) {
            val dvrSeekSec = LiveTimeline.dvrSeekFromEpgDisplay(
                sec,
                readCurrentPlayingItem(currentPlayingItem)?.startTime ?: 0L,
                System.currentTimeMillis(),
                bgController.durationSec,
            )
            bgController.seekTo(dvrSeekSec)
        } else {
            bgController.seekTo(sec)
        }
        // Runs after both the DVR and plain seek paths, so the tracker reads the position just
        // set.
        viewModel.watchProgressTracker.updateCachedOffset()
    }
}

private fun openCrowdChat(
    viewModel: PlayerViewModel,
    currentPlayingItem: State<ContentItem?>,
    activeModal: MutableState<ActiveModal>,
) {
    // Tracking runs before the modal opens, and the item passed may be null.
    viewModel.trackCrowdChatViewed(readCurrentPlayingItem(currentPlayingItem))
    writeActiveModal(activeModal, ActiveModal.CROWD_CHAT)
}

private fun openIxleLor(
    ixleLorActionable: Boolean,
    viewModel: PlayerViewModel,
    currentPlayingItem: State<ContentItem?>,
    activeModal: MutableState<ActiveModal>,
) {
    // When not actionable this is a no-op: nothing is tracked and the modal state is left
    // unchanged.
    if (ixleLorActionable) {
        viewModel.trackIxleLorOpen(readCurrentPlayingItem(currentPlayingItem))
        writeActiveModal(activeModal, ActiveModal.EASE_LIVE)
    }
}

@Composable
private fun AnimatedVisibilityScope.favoritesModalContent(
    viewModel: PlayerViewModel,
    favoritesState: State<FavoritesUiState>,
    overlayFocusRequester: FocusRequester,
    activeModal: MutableState<ActiveModal>,
    activityKey: MutableIntState,
) {
    val state = readFavoritesState(favoritesState)
    // Keyed only on viewModel, so the lambda keeps the activeModal, activityKey and
    // overlayFocusRequester from the composition that created it. The state holders are read at
    // call time, but a different instance passed later is ignored until viewModel changes.
    val onAction = remember(viewModel) {
        { action: FavoritesModalAction ->
            if (action == FavoritesModalAction.Close) {
                writeActiveModal(activeModal, ActiveModal.CLOSED)
                // Closing from this modal bumps activityKey, while closeActiveModalAndRefocus
                // bumps forceHideControlsKey instead.
                writeActivityKey(activityKey, readActivityKey(activityKey) + 1)
                overlayFocusRequester.requestFocus()
            } else {
                viewModel.onFavoritesAction(action)
            }
        }
    }
    FavoritesModal(Modifier, state, onAction)
}
