package com.ralvonex.ballylive.feature.presentation.player

import android.view.KeyEvent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// SCRUB MODE: Hold LEFT/RIGHT for 1.2s to enter scrubbing.
// In scrub mode: a fresh LEFT/RIGHT press bumps the scrub speed, CENTER/PLAY/PAUSE confirm the seek.
private fun handleScrubKeys(
    state: ValsaFenOverlayUiState,
    latestState: State<ValsaFenOverlayUiState>,
    scope: CoroutineScope,
    e: androidx.compose.ui.input.key.KeyEvent,
    scrubState: MutableState<ScrubBarState>,
    scrubAnimJob: MutableState<Job?>,
    controlsVisible: MutableState<Boolean>,
    focusZone: MutableState<ControlsFocusZone>,
    pendingSeekTargetSec: MutableState<Double?>,
    leftHoldStartMs: MutableState<Long>,
    rightHoldStartMs: MutableState<Long>,
    hideJob: MutableState<Job?>,

    bottomControlsFocusRequester: FocusRequester,
    quickTapHintSign: MutableIntState,
    quickTapHintTrigger: MutableIntState,
    seekEnabled: Boolean,
    onSeekTo: (Double) -> Unit,
    onSeekBy: (Double) -> Unit,
    onTogglePlayPause: () -> Unit,
    keepControlsVisible: Boolean,
    isModalOpen: Boolean,
    blurOverlayActive: Boolean,
): Boolean {
    // While a modal or blur overlay is up, any active scrub is dropped and every key is passed on
    // unhandled.
    if (blurOverlayActive || isModalOpen) {
        if (readScrubState(scrubState).active) exitScrubMode(scrubState, scrubAnimJob)
        return false
    }
    val event = e.nativeKeyEvent
    val code = event.keyCode
    val isLeft = code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_MEDIA_REWIND || code == KeyEvent.KEYCODE_MEDIA_PREVIOUS
    val isRight = code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || code == KeyEvent.KEYCODE_MEDIA_NEXT
    val isCenter = code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER
    val isPlayPause = code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE

    // CENTER / PLAY / PAUSE: confirm an active scrub, otherwise reveal the controls or toggle playback.
    if (isCenter || isPlayPause) {
        // The release is consumed too, so only the press acts.
        if (e.type == KeyEventType.KeyUp) return true
        // Only the first press acts. Holding the key does not toggle playback repeatedly.
        if (e.type == KeyEventType.KeyDown && event.repeatCount == 0) {
            if (readScrubState(scrubState).active) {
                confirmScrub(onSeekTo, scrubState, scrubAnimJob, latestState, pendingSeekTargetSec)
                showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
            } else if (isPlayPause) {
                writeControlsVisible(controlsVisible, true)
                showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
                onTogglePlayPause()
            } else if (!readControlsVisible(controlsVisible)) {
                writeControlsVisible(controlsVisible, true)
                writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
                requestBottomControlsFocus(scope, bottomControlsFocusRequester)
                showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
            } else {
                // Let the focused top icon handle the press itself
                if (readFocusZone(focusZone) == ControlsFocusZone.TOP_ICONS) return false
                showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
                onTogglePlayPause()
            }
        }
        return true
    }

    // BACK exits scrub mode.
    // Only consume BACK when scrub is active; pass it through otherwise.
    if (code == KeyEvent.KEYCODE_BACK && readScrubState(scrubState).active) {
        if (e.type == KeyEventType.KeyDown) {
            exitScrubMode(scrubState, scrubAnimJob)
            showControlsTemporarily(
                keepControlsVisible,
                scope,
                controlsVisible,
                hideJob,
                scrubState
            )
        }
        return true
    }

    // UP/DOWN exits scrub mode
    val isUp = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
    // Scrubbing is left on the press, but false is returned so the same key still moves focus.
    if (isUp && readScrubState(scrubState).active && e.type == KeyEventType.KeyDown) {
        exitScrubMode(scrubState, scrubAnimJob)
        return false // let focus move
    }

    // Keys other than left/right family pass through unhandled.
    if (!isLeft && !isRight) return false

    if (readControlsVisible(controlsVisible) && readFocusZone(focusZone) == ControlsFocusZone.TOP_ICONS) {
        // Top icons use D-pad left/right for their own navigation. Media rewind/fast-forward keys
        // still fall through to seeking.
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) return false
    }

    // Ignore seek entirely when seeking is disabled
    if (!seekEnabled) return false

    val dir = if (isLeft) -1 else 1
    // Hold durations are differences between readings of this wall clock.
    val now = System.currentTimeMillis()

    if (e.type == KeyEventType.KeyDown) {
        if (event.repeatCount == 0) {
            // While scrubbing, a fresh press bumps the scrub speed
            if (readScrubState(scrubState).active) {
                bumpScrubSpeed(
                    scrubState,
                    scope,
                    scrubAnimJob,
                    onSeekTo,
                    onTogglePlayPause,
                    latestState,
                    pendingSeekTargetSec,
                    keepControlsVisible,
                    controlsVisible,
                    hideJob,
                    dir,
                )
                // A speed bump does not restart the hold timer.
                return true
            }

            // Start a hold timer for this direction
            if (isLeft) writeLeftHoldStartMs(leftHoldStartMs, now) else writeRightHoldStartMs(rightHoldStartMs, now)

            // Only show the scrub bar on hold, not on DOWN.
            // A first press reveals the chrome and moves focus to the bottom controls.
            if (!readControlsVisible(controlsVisible)) writeControlsVisible(controlsVisible, true)
            // Focus goes to the bottom controls even when the chrome was already visible.
            writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
            requestBottomControlsFocus(scope, bottomControlsFocusRequester)
            showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
            return true
        } else {
            // During scrubbing, auto-repeats are swallowed. Only fresh presses change speed.
            if (readScrubState(scrubState).active) return true
            // On repeat, check if we should enter scrub mode
            val startMs = if (isLeft) readLeftHoldStartMs(leftHoldStartMs) else readRightHoldStartMs(rightHoldStartMs)
            // A start of 0 means no press was recorded for this direction, so the hold never
            // reaches the threshold.
            val held = if (startMs > 0L) now - startMs else 0L
            // Same 1200ms threshold as the release check. A press at 10_000 and a repeat at 11_250
            // give 1250, which enters scrub mode.
            if (held >= 1200L) {
                enterScrubMode(
                    state,
                    latestState,
                    scrubState,
                    scope,
                    scrubAnimJob,
                    onSeekTo,
                    onTogglePlayPause,
                    pendingSeekTargetSec,
                    keepControlsVisible,
                    controlsVisible,
                    hideJob,
                    dir,
                )
            }
            // Repeats are consumed even below the threshold, so holding the key never moves focus.
            return true
        }
    }

    // KEY UP
    // On release: if the hold was shorter than the threshold and we're not in scrub mode,
    // treat it as a quick tap (30s jump).
    if (e.type == KeyEventType.KeyUp) {
        val startMs = if (isLeft) readLeftHoldStartMs(leftHoldStartMs) else readRightHoldStartMs(rightHoldStartMs)
        val held = if (startMs > 0L) now - startMs else 0L
        // Cleared on every release so a later release without a fresh press measures 0.
        if (isLeft) writeLeftHoldStartMs(leftHoldStartMs, 0L) else writeRightHoldStartMs(rightHoldStartMs, 0L)

        // A held time of 0 means no recorded press start, so the release is ignored. 1200ms or
        // more means the hold was meant for scrubbing, so no jump.
        if (!readScrubState(scrubState).active && held in 1L until 1200L) {
            val delta = if (isLeft) -30.0 else 30.0
            // Record the target for the UI, then seek by the delta directly
            val target = (state.currentTimeSec + delta).coerceIn(0.0, computeMaxScrubSec(latestState).takeIf { it > 0.0 } ?: Double.MAX_VALUE)
            writePendingSeekTargetSec(pendingSeekTargetSec, target)
            // The player gets the raw ±30s delta. The clamped target above only feeds the UI's
            // pending-seek display.
            onSeekBy(delta)
            writeQuickTapHintSign(quickTapHintSign, if (isLeft) -1 else 1)
            // A counter rather than a flag, so repeated taps in the same direction still change
            // the value and re-fire the hint.
            writeQuickTapHintTrigger(quickTapHintTrigger, readQuickTapHintTrigger(quickTapHintTrigger) + 1)
            showControlsTemporarily(
                keepControlsVisible,
                scope,
                controlsVisible,
                hideJob,
                scrubState
            )
        }
        return true
    }
    return false
}

@Composable
private fun AnimatedVisibilityScope.animatedChromeContent(
    state: ValsaFenOverlayUiState,
    bottomControlsFocusRequester: FocusRequester,
    iconFocusRequesters: List<FocusRequester>,
    onTogglePlayPause: () -> Unit,
    seekToAndPark: (Double) -> Unit,
    seekEnabled: Boolean,
    bottomPadding: Dp,
    isMilb: Boolean,
    showIxleLor: Boolean,
    ixleLorActionable: Boolean,
    showRewind: Boolean,
    onRewindClick: () -> Unit,
    onJumpToLiveClick: () -> Unit,
    scrubState: MutableState<ScrubBarState>,
    quickTapHintSign: MutableIntState,
    pendingSeekTargetSec: MutableState<Double?>,
    focusZone: MutableState<ControlsFocusZone>,
    showJumpToLive: MutableState<Boolean>,
) {
    // Every "@" in the title is displayed as "At".
    PlayerChromeOverlayUi(
        state.title.replace("@", "At"),
        state,
        readScrubState(scrubState),
        readQuickTapHintSign(quickTapHintSign),
        readPendingSeekTargetSec(pendingSeekTargetSec),
        readFocusZone(focusZone) == ControlsFocusZone.BOTTOM_CONTROLS,
        bottomControlsFocusRequester,
        iconFocusRequesters,
        onTogglePlayPause,
        seekToAndPark,
        seekEnabled,
        bottomPadding,
        isMilb,
        showIxleLor,
        ixleLorActionable,
        showRewind,
        readShowJumpToLive(showJumpToLive),
        onRewindClick,
        onJumpToLiveClick,
    )
}
