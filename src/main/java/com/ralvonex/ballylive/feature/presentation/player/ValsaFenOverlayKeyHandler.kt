/*
 * Decides for each Compose key event on the player overlay whether it is consumed, by trying two
 * handler functions in a fixed order. The class is itself a (KeyEvent) -> Boolean, so one instance
 * can be passed wherever such a key callback is expected. Its MutableState and MutableIntState
 * holders are shared by both handlers, so what one writes, such as focus zone, controls visibility
 * or the hide job, is what the other reads on later events. Plain values like isModalOpen,
 * seekEnabled and state stay fixed for the life of an instance, while latestState is read through
 * its holder.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Key handling for the player overlay: scrub keys are handled first, the rest goes to the Fire TV overlay navigation.
 */
internal class ValsaFenOverlayKeyHandler(
    private val visibleIconSlots: Set<Int>,
    private val onTogglePlayPause: () -> Unit,
    private val onSeekBy: (Double) -> Unit,
    private val seekEnabled: Boolean,
    private val onNavigateToBrowsingTrays: () -> Unit,
    private val onFavoritesIconClicked: () -> Unit,
    private val onChatIconClicked: () -> Unit,
    private val onIxleLorIconClicked: () -> Unit,
    private val onRewindClick: () -> Unit,
    private val onJumpToLiveClick: () -> Unit,
    private val isMilb: Boolean,
    private val isModalOpen: Boolean,
    private val isBlurOverlayActive: Boolean,
    private val onSignInClick: () -> Unit,
    private val state: ValsaFenOverlayUiState,
    private val scrubState: MutableState<ScrubBarState>,
    private val scrubAnimJob: MutableState<Job?>,
    private val onSeekTo: (Double) -> Unit,
    private val latestState: State<ValsaFenOverlayUiState>,
    private val pendingSeekTargetSec: MutableState<Double?>,
    private val keepControlsVisible: Boolean,
    private val scope: CoroutineScope,
    private val controlsVisible: MutableState<Boolean>,
    private val hideJob: MutableState<Job?>,
    private val focusZone: MutableState<ControlsFocusZone>,
    private val bottomControlsFocusRequester: FocusRequester,
    private val leftHoldStartMs: MutableState<Long>,
    private val rightHoldStartMs: MutableState<Long>,
    private val quickTapHintSign: MutableIntState,
    private val quickTapHintTrigger: MutableIntState,
    private val currentTopIconIndex: MutableIntState,
    private val iconFocusRequesters: List<FocusRequester>,
    private val focusRequester: FocusRequester,
    private val rootFocusRequester: FocusRequester
) : (KeyEvent) -> Boolean {

    // The scrub handler receives the state holders themselves rather than their values, so it can
    // directly update the scrub bar state, pending seek target, left and right hold-start
    // timestamps, the quick-tap hint counters, focus zone and hide job. It is given both the
    // overlay state captured when this instance was built and latestState, so it has the current
    // state as well as the fixed one. The top icon index and icon focus requesters are not passed
    // here; only the navigation handler below uses them.
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // handleScrubKeys works on the platform's native key event, while
        // handleFireTvKeysForOverlay takes the Compose wrapper.
        // Scrub keys get first claim on every event. When handleScrubKeys returns true the event
        // counts as consumed and the overlay navigation below never sees it, so a key both
        // handlers match acts only as a scrub key.
        if (handleScrubKeys(
                blurOverlayActive = isBlurOverlayActive,
                isModalOpen = isModalOpen,
                onTogglePlayPause = onTogglePlayPause,
                seekEnabled = seekEnabled,
                state = state,
                onSeekBy = onSeekBy,
                scrubState = scrubState,
                scrubAnimJob = scrubAnimJob,
                onSeekTo = onSeekTo,
                latestState = latestState,
                pendingSeekTargetSec = pendingSeekTargetSec,
                keepControlsVisible = keepControlsVisible,
                scope = scope,
                controlsVisible = controlsVisible,
                hideJob = hideJob,
                focusZone = focusZone,
                bottomControlsFocusRequester = bottomControlsFocusRequester,
                leftHoldStartMs = leftHoldStartMs,
                rightHoldStartMs = rightHoldStartMs,
                quickTapHintSign = quickTapHintSign,
                quickTapHintTrigger = quickTapHintTrigger,
                e = keyEvent
            )
        ) return true
        // Reached only when scrub handling returned false. Visibility, focus zone and top icon
        // index are read once here, so the navigation handler works from a snapshot and reports
        // changes through the setter lambdas, which write back into the same holders the scrub
        // handler uses. The showControlsTemporarily lambda passes the same scope, hideJob and
        // scrubState that the scrub handler received, so both paths share one hideJob holder.
        // Whatever this call returns is the final answer for the event, and false leaves it
        // unconsumed.
        return handleFireTvKeysForOverlay(
            e = keyEvent,
            controlsVisible = controlsVisible.value,
            currentZone = focusZone.value,
            currentTopIconIndex = currentTopIconIndex.intValue,
            visibleIconSlots = visibleIconSlots,
            onTopIconIndexChange = { currentTopIconIndex.intValue = it },
            onZoneChange = { focusZone.value = it },
            setControlsVisible = { controlsVisible.value = it },
            showControlsTemporarily = { showControlsTemporarily(keepControlsVisible = keepControlsVisible, scope = scope, controlsVisible = controlsVisible, hideJob = hideJob, scrubState = scrubState) },
            requestBottomControlsFocus = { requestBottomControlsFocus(scope, bottomControlsFocusRequester) },
            requestTopIconsFocus = { requestTopIconsFocus(scope, iconFocusRequesters, it) },
            requestRootFocus = { requestRootFocus(focusRequester, rootFocusRequester) },
            onTogglePlayPause = onTogglePlayPause,
            onSeekBy = onSeekBy,
            seekEnabled = seekEnabled,
            onNavigateToBrowsingTrays = onNavigateToBrowsingTrays,
            onFavoritesIconClicked = onFavoritesIconClicked,
            onChatIconClicked = onChatIconClicked,
            onIxleLorIconClicked = onIxleLorIconClicked,
            onRewindIconClicked = onRewindClick,
            onJumpToLiveIconClicked = onJumpToLiveClick,
            isMilb = isMilb,
            isModalOpen = isModalOpen,
            blurOverlayActive = isBlurOverlayActive,
            onSignInClick = onSignInClick
        )
    }
}
