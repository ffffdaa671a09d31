/*
 * Drives the player overlay's chrome and its remote-control input. A composable keeps the
 * overlay's state as remembered Compose state, works out which top icons and buttons appear, fades
 * the chrome in and out, and passes previewed keys to a key handler. In handleScrubKeys, a short
 * LEFT/RIGHT press becomes a 30-second jump, and a hold of 1.2 s or more starts scrub mode. In
 * scrub mode a coroutine moves a preview position every tick until the user confirms, cancels or
 * reaches the end. Each interaction goes through showControlsTemporarily, which keeps at most one
 * hide timer alive, and each seek records a pending target that is cleared once playback is within
 * a second of it.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import android.view.KeyEvent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Both requesters are attached to the same Box modifier in ValsaFenOverlayUi, so both requests aim
 * focus at the overlay root. The caller waits one frame first so the Box is attached.
 */
internal fun requestRootFocus(focusRequester: FocusRequester, rootFocusRequester: FocusRequester) {
  focusRequester.requestFocus()
  rootFocusRequester.requestFocus()
}

/**
 * Runs in the given scope and returns at once; focus moves one frame later, after any
 * recomposition that revealed the controls.
 */
internal fun requestBottomControlsFocus(scope: CoroutineScope, bottomControlsFocusRequester: FocusRequester) {
  scope.launch {
    // Wait one frame so the controls are composed before focusing them.
    withFrameNanos {}
    bottomControlsFocusRequester.requestFocus()
  }
}

/**
 * An index outside the list is ignored by getOrNull instead of throwing, so a stale index simply
 * requests no focus.
 */
internal fun requestTopIconsFocus(scope: CoroutineScope, iconFocusRequesters: List<FocusRequester>, index: Int) {
  scope.launch {
    // Wait one frame so the icons are composed before focusing them.
    withFrameNanos {}
    iconFocusRequesters.getOrNull(index)?.requestFocus()
  }
}

/**
 * Every call makes the chrome visible and cancels the previous hide job, so only the newest timer
 * can hide it. No new timer starts while the chrome is pinned or a scrub is active, so the chrome
 * stays up until a later call. Callers that change scrubState must write it before calling this,
 * because the check reads the current value.
 */
@Suppress("LongParameterList")
internal fun showControlsTemporarily(
  keepControlsVisible: Boolean,
  scope: CoroutineScope,
  controlsVisible: MutableState<Boolean>,
  hideJob: MutableState<Job?>,
  scrubState: MutableState<ScrubBarState>,
) {
  controlsVisible.value = true
  hideJob.value?.cancel()
  if (!keepControlsVisible && !scrubState.value.active) {
    // Hide the controls again after 10 seconds without interaction.
    hideJob.value =
      scope.launch {
        delay(10_000)
        controlsVisible.value = false
      }
  }
}

/**
 * Gives the upper bound for any scrub or seek target. Duration 3600 with liveEdgeFraction 0.95
 * gives 3420, and a null fraction gives the full 3600. A NaN, infinite, zero or negative duration
 * gives 0.0, which pins every clamp against this bound to 0.
 */
private fun computeMaxScrubSec(latestState: State<ValsaFenOverlayUiState>): Double {
  val duration = latestState.value.durationSec.takeIf { it.isFinite() && it > 0.0 } ?: return 0.0
  val liveEdgeFraction = (latestState.value.liveEdgeFraction ?: 1f).coerceIn(0f, 1f)
  return duration * liveEdgeFraction
}

// Top-level helpers behind the player overlay: scrub-bar animation, entering,
// bumping, confirming and leaving scrub mode, and the actions that jump to the
// live edge or back to the start.
private const val SCRUB_ANIM_TICK_MS = 50L

private fun readLatestOnSeekTo(latestOnSeekTo: State<(Double) -> Unit>): (Double) -> Unit =
    latestOnSeekTo.value
/**
 * The anchor is the current time clamped into the scrub range; with current time 3500 and a bound
 * of 3420, scrubbing starts at 3420. The state is written before the other calls so that
 * showControlsTemporarily and the animation loop both see an active scrub.
 */
private fun enterScrubMode(
    state: ValsaFenOverlayUiState,
    latestState: State<ValsaFenOverlayUiState>,
    scrubState: MutableState<ScrubBarState>,
    scope: CoroutineScope,
    scrubAnimJob: MutableState<Job?>,
    onSeekTo: (Double) -> Unit,
    onTogglePlayPause: () -> Unit,
    pendingSeekTargetSec: MutableState<Double?>,
    keepControlsVisible: Boolean,
    controlsVisible: MutableState<Boolean>,
    hideJob: MutableState<Job?>,
    direction: Int,
) {
    // Start scrubbing from the current playback position at ×2
    val anchor = state.currentTimeSec.coerceIn(0.0, computeMaxScrubSec(latestState))
    writeScrubState(scrubState, ScrubBarState(true, direction, 2, anchor))
    // Scrub mode is now active, so this cancels the pending hide and starts no new timer.
    showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
    startScrubAnimation(
        scope = scope,
        scrubAnimJob = scrubAnimJob,
        onSeekTo = onSeekTo,
        onTogglePlayPause = onTogglePlayPause,
        scrubState = scrubState,
        latestState = latestState,
        pendingSeekTargetSec = pendingSeekTargetSec,
        keepControlsVisible = keepControlsVisible,
        controlsVisible = controlsVisible,
        hideJob = hideJob,
    )
}
/**
 * Does nothing unless a scrub is active. Speed steps up on same-direction presses and down on
 * opposite ones. It does not restart the animation except when leaving the stopped state, because
 * the running loop rereads the multiplier every tick.
 */
private fun bumpScrubSpeed(
    scrubState: MutableState<ScrubBarState>,
    scope: CoroutineScope,
    scrubAnimJob: MutableState<Job?>,
    onSeekTo: (Double) -> Unit,
    onTogglePlayPause: () -> Unit,
    latestState: State<ValsaFenOverlayUiState>,
    pendingSeekTargetSec: MutableState<Double?>,
    keepControlsVisible: Boolean,
    controlsVisible: MutableState<Boolean>,
    hideJob: MutableState<Job?>,
    direction: Int,
) {
    // A stopped scrub has multiplier 0, set either by stepping down past ×2 below or by a state
    // built elsewhere.
    val current = readScrubState(scrubState)
    if (!current.active) return
    if (current.multiplier == 0) {
        // Anchor mode: first key press sets direction and enters scrub at ×2
        writeScrubState(scrubState, current.copy(direction = direction, multiplier = 2))
        // The loop may still be running with a zero multiplier; startScrubAnimation cancels it and
        // launches a fresh one, so one loop runs at a time.
        startScrubAnimation(
            scope = scope,
            scrubAnimJob = scrubAnimJob,
            onSeekTo = onSeekTo,
            onTogglePlayPause = onTogglePlayPause,
            scrubState = scrubState,
            latestState = latestState,
            pendingSeekTargetSec = pendingSeekTargetSec,
            keepControlsVisible = keepControlsVisible,
            controlsVisible = controlsVisible,
            hideJob = hideJob,
        )
        return
    }
    // Example: moving right at ×4, a RIGHT press gives ×8, and a LEFT press gives ×2 while still
    // moving right.
    if (direction == current.direction) {
        // Same direction: step up ×2→×4→×8→×16, then clamp
        val newMult = when (current.multiplier) {
            2    -> 4
            4    -> 8
            8    -> 16
            else -> 16
        }
        writeScrubState(scrubState, current.copy(multiplier = newMult))
    } else {
        // Opposite direction: step down ×16→×8→×4→×2, then stop moving
        val newMult = when (current.multiplier) {
            16   -> 8
            8    -> 4
            4    -> 2
            else -> 0
        }
        // Reaching 0 also clears the direction, so the loop stops moving the position but keeps
        // running. The next LEFT or RIGHT press then takes the anchor branch above and sets a
        // fresh direction.
        if (newMult == 0) {
            writeScrubState(scrubState, current.copy(multiplier = 0, direction = 0))
        } else {
            // Direction unchanged, only multiplier steps down
            writeScrubState(scrubState, current.copy(multiplier = newMult))
        }
    }
}
/**
 * Cancels any earlier loop before storing the new job, so two loops never move the same position.
 * Each tick rereads scrubState, so speed and direction changes made by key presses take effect on
 * the next tick without a restart. The loop ends when the scrub becomes inactive, when its job is
 * cancelled, or when a forward scrub reaches the end.
 */
private fun startScrubAnimation(
    scope: CoroutineScope,
    scrubAnimJob: MutableState<Job?>,
    onSeekTo: (Double) -> Unit,
    onTogglePlayPause: () -> Unit,
    scrubState: MutableState<ScrubBarState>,
    latestState: State<ValsaFenOverlayUiState>,
    pendingSeekTargetSec: MutableState<Double?>,
    keepControlsVisible: Boolean,
    controlsVisible: MutableState<Boolean>,
    hideJob: MutableState<Job?>,
) {
    readScrubAnimJob(scrubAnimJob)?.cancel()
    writeScrubAnimJob(scrubAnimJob, scope.launch {
        while (true) {
            val state = readScrubState(scrubState)
            if (!state.active) break
            if (state.multiplier > 0 && state.direction != 0) {
                // Each tick covers 50 ms of scrubbing; if scrubSecPerSec returned 20 for a
                // multiplier, a rightward tick would add 1.0 s and a leftward one would subtract
                // 1.0 s.
                val delta = scrubSecPerSec(state.multiplier) * (SCRUB_ANIM_TICK_MS / 1000.0) * state.direction
                // The bound is recomputed every tick from latestState, so a live stream's growing
                // duration raises it while scrubbing.
                val maxSec = computeMaxScrubSec(latestState)
                // Moving backward stops at 0 and stays in scrub mode; only the forward end
                // triggers the automatic seek below.
                val newPos = (state.positionSec + delta).coerceIn(0.0, maxSec)
                writeScrubState(scrubState, state.copy(positionSec = newPos))
                // Scrubbing forward to the end seeks there and resumes playback
                if (state.direction > 0 && newPos >= maxSec && maxSec > 0f) {
                    // The target is recorded before the scrub state is reset and the seek is
                    // issued, so the chrome can show the target position straight away instead of
                    // the old playback time.
                    writePendingSeekTargetSec(pendingSeekTargetSec, newPos)
                    writeScrubState(scrubState, ScrubBarState())
                    onSeekTo(newPos)
                    if (!(readLatestState(latestState)).isPlaying) {
                        onTogglePlayPause()
                    }
                    // The scrub state has already been reset here, so this call can start a normal
                    // hide timer again.
                    showControlsTemporarily(
                        keepControlsVisible = keepControlsVisible,
                        scope = scope,
                        controlsVisible = controlsVisible,
                        hideJob = hideJob,
                        scrubState = scrubState,
                    )
                    // The scrub state was already reset, so this break makes the exit explicit
                    // rather than waiting for the next tick's active check.
                    break
                }
            }
            delay(SCRUB_ANIM_TICK_MS)
        }
    })
}
/**
 * Seeks to where the scrub bar stands, clamped again in case the bound shrank since the last tick.
 * The animation is cancelled before the state reset so no late tick can write a position over the
 * reset state.
 */
private fun confirmScrub(
    onSeekTo: (Double) -> Unit,
    scrubState: MutableState<ScrubBarState>,
    scrubAnimJob: MutableState<Job?>,
    latestState: State<ValsaFenOverlayUiState>,
    pendingSeekTargetSec: MutableState<Double?>,
) {
    val state = readScrubState(scrubState)
    if (!state.active) return
    readScrubAnimJob(scrubAnimJob)?.cancel()
    val maxSec = computeMaxScrubSec(latestState)
    val clampedTarget = state.positionSec.coerceIn(0.0, maxSec)
    writePendingSeekTargetSec(pendingSeekTargetSec, clampedTarget)
    writeScrubState(scrubState, ScrubBarState())
    onSeekTo(clampedTarget)
}
/**
 * Safe to call when no scrub is active: it returns early, which is why the content-change and
 * force-hide effects can call it unconditionally. It discards the scrub position without seeking.
 */
private fun exitScrubMode(
    scrubState: MutableState<ScrubBarState>,
    scrubAnimJob: MutableState<Job?>,
) {
    if (!readScrubState(scrubState).active) return
    readScrubAnimJob(scrubAnimJob)?.cancel()
    writeScrubState(scrubState, ScrubBarState())
}
private fun readHasStartedPlaying(
    hasStartedPlaying: MutableState<Boolean>,
): Boolean = hasStartedPlaying.value
private fun writeHasStartedPlaying(
    hasStartedPlaying: MutableState<Boolean>,
    value: Boolean,
) {
    hasStartedPlaying.value = value
}
private fun readShowJumpToLive(
    showJumpToLive: MutableState<Boolean>,
): Boolean = showJumpToLive.value
private fun writeShowJumpToLive(
    showJumpToLive: MutableState<Boolean>,
    value: Boolean,
) {
    showJumpToLive.value = value
}
/**
 * Used as the rewind action. Whatever the prior play state, playback ends up running from 0, focus
 * returns to the bottom controls, and the hide timer restarts.
 */
private fun seekToStart(
    seekToAndPark: (Double) -> Unit,
    onTogglePlayPause: () -> Unit,
    latestState: State<ValsaFenOverlayUiState>,
    focusZone: MutableState<ControlsFocusZone>,
    scope: CoroutineScope,
    bottomControlsFocusRequester: FocusRequester,
    keepControlsVisible: Boolean,
    controlsVisible: MutableState<Boolean>,
    hideJob: MutableState<Job?>,
    scrubState: MutableState<ScrubBarState>,
) {
    // Reset timeline to the beginning.
    seekToAndPark(0.0)
    // Resume playback if it is paused
    if (!(readLatestState(latestState)).isPlaying) {
        // Reads latestState rather than a captured snapshot, so the check uses the play state at
        // click time.
        onTogglePlayPause()
    }
    // Move focus back to the bottom controls
    writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
    requestBottomControlsFocus(
        scope = scope,
        bottomControlsFocusRequester = bottomControlsFocusRequester,
    )
    showControlsTemporarily(
        keepControlsVisible = keepControlsVisible,
        scope = scope,
        controlsVisible = controlsVisible,
        hideJob = hideJob,
        scrubState = scrubState,
    )
}
/**
 * Same sequence as seekToStart, but aimed at the live edge. With duration 3600 and fraction 0.9,
 * the target is 3240; with a null fraction it is 3600.
 */
private fun jumpToLiveEdge(
    durationForLive: Double,
    state: ValsaFenOverlayUiState,
    seekToAndPark: (Double) -> Unit,
    onTogglePlayPause: () -> Unit,
    latestState: State<ValsaFenOverlayUiState>,
    focusZone: MutableState<ControlsFocusZone>,
    scope: CoroutineScope,
    bottomControlsFocusRequester: FocusRequester,
    keepControlsVisible: Boolean,
    controlsVisible: MutableState<Boolean>,
    hideJob: MutableState<Job?>,
    scrubState: MutableState<ScrubBarState>,
) {
    val targetSec = if (durationForLive > 0.0) {
        // Live edge as a fraction of the known duration (whole duration if unknown)
        (state.liveEdgeFraction ?: 1.0f) * durationForLive
    } else {
        // No known duration: seek a very large offset past the current time
        state.currentTimeSec + Double.MAX_VALUE / 2
    }
    // seekToAndPark records the target as pending before seeking, so the chrome shows the live
    // position until playback catches up.
    seekToAndPark(targetSec)
    if (!(readLatestState(latestState)).isPlaying) {
        onTogglePlayPause()
    }
    writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
    requestBottomControlsFocus(
        scope = scope,
        bottomControlsFocusRequester = bottomControlsFocusRequester,
    )
    showControlsTemporarily(
        keepControlsVisible = keepControlsVisible,
        scope = scope,
        controlsVisible = controlsVisible,
        hideJob = hideJob,
        scrubState = scrubState,
    )
}

// SCRUB MODE: Hold LEFT/RIGHT for 1.2s to enter scrubbing.
// In scrub mode: a fresh LEFT/RIGHT press bumps the scrub speed, CENTER/PLAY/PAUSE confirm the seek.
internal fun handleScrubKeys(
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
    // While a blur overlay or modal is up, no key is consumed here, and any scrub in progress is
    // dropped without seeking.
    if (blurOverlayActive || isModalOpen) {
        if (readScrubState(scrubState).active) exitScrubMode(scrubState, scrubAnimJob)
        return false
    }
    val event = e.nativeKeyEvent
    val code = event.keyCode
    // Media rewind/previous and fast-forward/next keys share the LEFT/RIGHT paths, so they also
    // quick-jump, hold to scrub and bump scrub speed.
    val isLeft = code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_MEDIA_REWIND || code == KeyEvent.KEYCODE_MEDIA_PREVIOUS
    val isRight = code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || code == KeyEvent.KEYCODE_MEDIA_NEXT
    val isCenter = code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER
    val isPlayPause = code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE

    // CENTER / PLAY / PAUSE: confirm an active scrub, otherwise reveal the controls or toggle playback.
    if (isCenter || isPlayPause) {
        // Every release of these keys is consumed, including one whose press was passed on to a
        // top icon.
        if (e.type == KeyEventType.KeyUp) return true
        // Auto-repeat presses are consumed but ignored, so holding CENTER toggles playback only
        // once.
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
        // The BACK release is consumed too, so the press that ended the scrub does not also close
        // the player.
        return true
    }

    // UP/DOWN exits scrub mode
    val isUp = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
    // Only the press exits scrubbing. Like every non-LEFT/RIGHT key that reaches this point,
    // UP/DOWN is then left unconsumed by the check below.
    if (isUp && readScrubState(scrubState).active && e.type == KeyEventType.KeyDown) {
        exitScrubMode(scrubState, scrubAnimJob)
        return false // let focus move
    }

    if (!isLeft && !isRight) return false

    if (readControlsVisible(controlsVisible) && readFocusZone(focusZone) == ControlsFocusZone.TOP_ICONS) {
        // Only the D-pad arrows move between top icons; media rewind/fast-forward keys fall
        // through and still seek even while a top icon has focus.
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) return false
    }

    // Ignore seek entirely when seeking is disabled
    if (!seekEnabled) return false

    // A wall-clock time is used for hold measurement, so the hold is timed from the press handled
    // here, not from the key event's own timestamps.
    val dir = if (isLeft) -1 else 1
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
                return true
            }

            // Start a hold timer for this direction
            if (isLeft) writeLeftHoldStartMs(leftHoldStartMs, now) else writeRightHoldStartMs(rightHoldStartMs, now)

            // Only show the scrub bar on hold, not on DOWN.
            // A first press reveals the chrome and moves focus to the bottom controls.
            if (!readControlsVisible(controlsVisible)) writeControlsVisible(controlsVisible, true)
            writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
            requestBottomControlsFocus(scope, bottomControlsFocusRequester)
            showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
            return true
        } else {
            // Once scrubbing, further repeats from the held key are consumed without effect; only
            // fresh presses change speed.
            if (readScrubState(scrubState).active) return true
            // On repeat, check if we should enter scrub mode
            val startMs = if (isLeft) readLeftHoldStartMs(leftHoldStartMs) else readRightHoldStartMs(rightHoldStartMs)
            // A repeat with no recorded start (0) counts as held 0 ms, so it never starts
            // scrubbing.
            val held = if (startMs > 0L) now - startMs else 0L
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
            return true
        }
    }

    // KEY UP
    // On release: if the hold was shorter than the threshold and we're not in scrub mode,
    // treat it as a quick tap (30s jump).
    if (e.type == KeyEventType.KeyUp) {
        val startMs = if (isLeft) readLeftHoldStartMs(leftHoldStartMs) else readRightHoldStartMs(rightHoldStartMs)
        val held = if (startMs > 0L) now - startMs else 0L
        // The start is cleared on every release, so a later release without a matching press
        // measures 0 ms and is not taken as a tap.
        if (isLeft) writeLeftHoldStartMs(leftHoldStartMs, 0L) else writeRightHoldStartMs(rightHoldStartMs, 0L)

        // The range starts at 1 ms, so a release with no recorded start is ignored. A release that
        // ends a hold of 1200 ms or more without scrub mode active does nothing.
        if (!readScrubState(scrubState).active && held in 1L until 1200L) {
            val delta = if (isLeft) -30.0 else 30.0
            // Record the target for the UI, then seek by the delta directly
            val target = (state.currentTimeSec + delta).coerceIn(0.0, computeMaxScrubSec(latestState).takeIf { it > 0.0 } ?: Double.MAX_VALUE)
            writePendingSeekTargetSec(pendingSeekTargetSec, target)
            onSeekBy(delta)
            writeQuickTapHintSign(quickTapHintSign, if (isLeft) -1 else 1)
            // Incrementing the trigger restarts the hint effect in ValsaFenOverlayUi, so taps in
            // quick succession each get the full display time.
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

/**
 * Reads the Compose state values here, inside the animated content, so the chrome recomposes when
 * they change. It passes plain snapshots and a bottom-focus flag to PlayerChromeOverlayUi. Every
 * "@" in the title is replaced with "At" before display.
 */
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

/**
 * These accessors read and write the Compose state holders directly; each write notifies readers,
 * so the composables that read them recompose.
 */
private fun readFocusZone(focusZone: MutableState<ControlsFocusZone>): ControlsFocusZone = focusZone.value

private fun writeFocusZone(focusZone: MutableState<ControlsFocusZone>, value: ControlsFocusZone) {
    focusZone.value = value
}

private fun readScrubState(scrubState: MutableState<ScrubBarState>): ScrubBarState = scrubState.value

private fun writeScrubState(scrubState: MutableState<ScrubBarState>, value: ScrubBarState) {
    scrubState.value = value
}

private fun readScrubAnimJob(scrubAnimJob: MutableState<Job?>): Job? = scrubAnimJob.value

private fun writeScrubAnimJob(scrubAnimJob: MutableState<Job?>, value: Job?) {
    scrubAnimJob.value = value
}

private fun readLatestState(latestState: State<ValsaFenOverlayUiState>): ValsaFenOverlayUiState = latestState.value

private fun readLeftHoldStartMs(leftHoldStartMs: MutableState<Long>): Long = leftHoldStartMs.value

private fun writeLeftHoldStartMs(leftHoldStartMs: MutableState<Long>, value: Long) {
    leftHoldStartMs.value = value
}

private fun readRightHoldStartMs(rightHoldStartMs: MutableState<Long>): Long = rightHoldStartMs.value

private fun writeRightHoldStartMs(rightHoldStartMs: MutableState<Long>, value: Long) {
    rightHoldStartMs.value = value
}

private fun readPendingSeekTargetSec(pendingSeekTargetSec: MutableState<Double?>): Double? = pendingSeekTargetSec.value

private fun writePendingSeekTargetSec(pendingSeekTargetSec: MutableState<Double?>, value: Double?) {
    pendingSeekTargetSec.value = value
}

private fun readQuickTapHintSign(quickTapHintSign: MutableIntState): Int = quickTapHintSign.intValue

private fun writeQuickTapHintSign(quickTapHintSign: MutableIntState, value: Int) {
    quickTapHintSign.intValue = value
}

private fun readQuickTapHintTrigger(quickTapHintTrigger: MutableIntState): Int = quickTapHintTrigger.intValue

private fun writeQuickTapHintTrigger(quickTapHintTrigger: MutableIntState, value: Int) {
    quickTapHintTrigger.intValue = value
}

private fun readControlsVisible(controlsVisible: MutableState<Boolean>): Boolean = controlsVisible.value

private fun writeControlsVisible(controlsVisible: MutableState<Boolean>, value: Boolean) {
    controlsVisible.value = value
}

/**
 * The player overlay: the chrome (title, action icons, seek bar) over the video and its D-pad
 * handling. Key events go to [ValsaFenOverlayKeyHandler]; the chrome shows for 10 s after each
 * interaction unless [keepControlsVisible] pins it.
 */
@Composable
fun ValsaFenOverlayUi(
    modifier: Modifier,
    state: ValsaFenOverlayUiState,
    isActive: Boolean,
    contentKey: Int,
    showControlsKey: Int,
    initialControlsVisible: Boolean,
    onBack: () -> Unit,
    focusRequester: FocusRequester,
    takeFocus: Boolean,
    onTogglePlayPause: () -> Unit,
    onSeekTo: (Double) -> Unit,
    onSeekBy: (Double) -> Unit,
    seekEnabled: Boolean,
    blurOverlayActive: Boolean,
    onSignInClick: () -> Unit,
    onNavigateToBrowsingTrays: () -> Unit,
    onControlsVisibilityChanged: (Boolean) -> Unit,
    onFavoritesIconClicked: () -> Unit,
    onChatIconClicked: () -> Unit,
    onIxleLorIconClicked: () -> Unit,
    isMilb: Boolean,
    showIxleLor: Boolean,
    ixleLorActionable: Boolean,
    activityKey: Int,
    keepControlsVisible: Boolean,
    forceHideControlsKey: Int,
    bottomPadding: Dp,
    isModalOpen: Boolean,
    hasError: Boolean,
) {
    // The coroutine scope is tied to this composable, so hide timers, scrub loops and focus
    // requests launched in it are cancelled when the overlay leaves composition.
    val scope = rememberCoroutineScope()
    // Coroutines launched in earlier compositions read latestState to get the current play state
    // and duration rather than the state captured at launch.
    val latestState = rememberUpdatedState(state)
    val controlsVisible = remember { mutableStateOf(initialControlsVisible) }
    val hideJob = remember { mutableStateOf<Job?>(null) }
    val scrubState = remember { mutableStateOf(ScrubBarState()) }
    val scrubAnimJob = remember { mutableStateOf<Job?>(null) }
    val focusZone = remember { mutableStateOf(ControlsFocusZone.BOTTOM_CONTROLS) }
    val pendingSeekTargetSec = remember { mutableStateOf<Double?>(null) }
    val leftHoldStartMs = remember { mutableStateOf(0L) }
    val rightHoldStartMs = remember { mutableStateOf(0L) }
    val quickTapHintSign = remember { mutableIntStateOf(0) }
    val quickTapHintTrigger = remember { mutableIntStateOf(0) }
    val currentTopIconIndex = remember { mutableIntStateOf(IDX_CHAT) }
    // Keyed on contentKey, so a new item starts with no rewind button and no jump-to-live button
    // until its own playback and position allow them. The other remembered values survive item
    // changes.
    val hasStartedPlaying = remember(contentKey) { mutableStateOf(false) }
    val showJumpToLive = remember(contentKey) { mutableStateOf(false) }
    val rootFocusRequester = remember { FocusRequester() }
    // Records whether the last BACK event seen here was a press, so a release can be matched to a
    // press that also came to this overlay.
    val backPressed = remember { mutableStateOf(false) }
    val bottomControlsFocusRequester = remember { FocusRequester() }
    val iconFocusRequesters = remember { List(TOP_ICON_SLOT_COUNT) { FocusRequester() } }

    // Seeks to a position and keeps it as the pending target until playback reaches it.
    val seekToAndPark: (Double) -> Unit = { sec ->
        writePendingSeekTargetSec(pendingSeekTargetSec, sec)
        onSeekTo(sec)
    }

    // Latches true the first time playback is seen for the current item and stays true until
    // contentKey changes, so pausing later keeps the rewind icon.
    if (state.isPlaying && !readHasStartedPlaying(hasStartedPlaying)) writeHasStartedPlaying(hasStartedPlaying, true)
    // Example: duration 3600, null fraction, current time 3590 gives 10 s behind, which passes the
    // show threshold.
    val liveEdgeSec = (state.liveEdgeFraction ?: 1f) * state.durationSec
    val behindLiveSec = liveEdgeSec - state.currentTimeSec
    // Hysteresis: shown beyond 8 s behind the live edge, hidden again within 3 s.
    if (state.content?.isLive == true && seekEnabled && state.durationSec > 0.0) {
        if (!readShowJumpToLive(showJumpToLive) && behindLiveSec > LIVE_EDGE_SHOW_THRESHOLD_SEC) writeShowJumpToLive(showJumpToLive, true)
        if (readShowJumpToLive(showJumpToLive) && behindLiveSec < LIVE_EDGE_HIDE_THRESHOLD_SEC) writeShowJumpToLive(showJumpToLive, false)
    } else if (readShowJumpToLive(showJumpToLive)) {
        writeShowJumpToLive(showJumpToLive, false)
    }
    val showRewind = seekEnabled && readHasStartedPlaying(hasStartedPlaying) && state.durationSec > 0.0

    val onRewindClick = {
        seekToStart(
            seekToAndPark, onTogglePlayPause, latestState, focusZone, scope, bottomControlsFocusRequester,
            keepControlsVisible, controlsVisible, hideJob, scrubState,
        )
    }
    val onJumpToLiveClick = {
        jumpToLiveEdge(
            state.durationSec, state, seekToAndPark, onTogglePlayPause, latestState, focusZone, scope,
            bottomControlsFocusRequester, keepControlsVisible, controlsVisible, hideJob, scrubState,
        )
    }

    // Keyed on the visibility value, so the callback fires once per change and once on first
    // composition.
    LaunchedEffect(readControlsVisible(controlsVisible)) {
        onControlsVisibilityChanged(readControlsVisible(controlsVisible))
    }
    // A new item drops any scrub and pending seek of the previous one.
    LaunchedEffect(contentKey) {
        exitScrubMode(scrubState, scrubAnimJob)
        writePendingSeekTargetSec(pendingSeekTargetSec, null)
    }
    // showControlsKey works as a counter. Values of 0 or less, including the first composition's
    // value, do nothing, and each new positive value reveals the chrome and focuses the bottom
    // controls.
    LaunchedEffect(showControlsKey) {
        if (showControlsKey <= 0) return@LaunchedEffect
        writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
        showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
        requestBottomControlsFocus(scope, bottomControlsFocusRequester)
    }
    // Same counter pattern: each new positive activityKey counts as an interaction and restarts
    // the hide timer.
    LaunchedEffect(activityKey) {
        if (activityKey <= 0) return@LaunchedEffect
        showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
    }
    // Also a counter. Cancelling the hide job first keeps a pending timer from running after the
    // explicit hide; any scrub is dropped without seeking.
    LaunchedEffect(forceHideControlsKey) {
        if (forceHideControlsKey <= 0) return@LaunchedEffect
        hideJob.value?.cancel()
        exitScrubMode(scrubState, scrubAnimJob)
        writeControlsVisible(controlsVisible, false)
    }
    LaunchedEffect(keepControlsVisible) {
        // Pinning cancels the hide timer; unpinning starts a new one.
        if (readControlsVisible(controlsVisible)) {
            showControlsTemporarily(keepControlsVisible, scope, controlsVisible, hideJob, scrubState)
        }
    }
    LaunchedEffect(takeFocus, isActive) {
        if (takeFocus && isActive) {
            // Waits a frame so the Box's focus requesters are attached before requesting focus.
            // The effect reruns whenever either flag changes.
            withFrameNanos {}
            requestRootFocus(focusRequester, rootFocusRequester)
        }
    }
    // The pending target is kept until playback is within a second of it.
    LaunchedEffect(state.currentTimeSec) {
        // Runs again on every playback time change. Example: target 120 with current time 119.4
        // clears the target; 118.5 keeps it.
        val target = readPendingSeekTargetSec(pendingSeekTargetSec) ?: return@LaunchedEffect
        if (kotlin.math.abs(state.currentTimeSec - target) < 1.0) writePendingSeekTargetSec(pendingSeekTargetSec, null)
    }
    // The quick-tap hint shows for a moment after each tap.
    LaunchedEffect(readQuickTapHintTrigger(quickTapHintTrigger)) {
        // The initial value 0 shows no hint. A new increment cancels the running delay and starts
        // another 800 ms, so the sign is cleared only after the last tap.
        if (readQuickTapHintTrigger(quickTapHintTrigger) == 0) return@LaunchedEffect
        delay(800)
        writeQuickTapHintSign(quickTapHintSign, 0)
    }

    // Order of insertion follows slot indices; chat is always present, so the set is never empty.
    val visibleIconSlots = buildSet {
        if (showRewind) add(IDX_REWIND)
        if (readShowJumpToLive(showJumpToLive)) add(IDX_JUMP_TO_LIVE)
        add(IDX_CHAT)
        if (showIxleLor) add(IDX_IXLELOR)
        if (isMilb) add(IDX_FAVORITES)
    }
    // A new handler is built on every composition with the current lambdas, flags and state
    // holders, so it never acts on stale values captured earlier.
    val keyHandler = ValsaFenOverlayKeyHandler(
        visibleIconSlots, onTogglePlayPause, onSeekBy, seekEnabled, onNavigateToBrowsingTrays,
        onFavoritesIconClicked, onChatIconClicked, onIxleLorIconClicked, onRewindClick, onJumpToLiveClick,
        isMilb, isModalOpen, blurOverlayActive, onSignInClick, state, scrubState, scrubAnimJob, onSeekTo,
        latestState, pendingSeekTargetSec, keepControlsVisible, scope, controlsVisible, hideJob, focusZone,
        bottomControlsFocusRequester, leftHoldStartMs, rightHoldStartMs, quickTapHintSign, quickTapHintTrigger,
        currentTopIconIndex, iconFocusRequesters, focusRequester, rootFocusRequester,
    )

    Box(
        modifier = modifier
            .focusRequester(focusRequester)
            .focusRequester(rootFocusRequester)
            .onPreviewKeyEvent { event ->
                // BACK with hidden controls and nothing else to close leaves the player, on the
                // release of a press that came here too (a modal that closed on the press hands
                // its release here). While an error shows, no controls are composed to take keys.
                val isBack = event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK
                // Read before the update below, so a release sees whether the preceding press was
                // handled here.
                val backPressedHere = backPressed.value
                if (isBack) backPressed.value = event.type == KeyEventType.KeyDown
                // The key handler gets first choice; only events it leaves unconsumed can reach
                // the BACK check.
                if (!hasError && keyHandler(event)) {
                    true
                } else if (event.type == KeyEventType.KeyUp && isBack && backPressedHere &&
                    isActive && !isModalOpen && (hasError || !readControlsVisible(controlsVisible))
                ) {
                    onBack()
                    true
                } else {
                    false
                }
            }
            .focusable(),
    ) {
        // While an error shows, the chrome stays hidden even when controlsVisible is true.
        AnimatedVisibility(
            visible = readControlsVisible(controlsVisible) && !hasError,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            animatedChromeContent(
                state, bottomControlsFocusRequester, iconFocusRequesters, onTogglePlayPause, seekToAndPark,
                seekEnabled, bottomPadding, isMilb, showIxleLor, ixleLorActionable, showRewind, onRewindClick,
                onJumpToLiveClick, scrubState, quickTapHintSign, pendingSeekTargetSec, focusZone, showJumpToLive,
            )
        }
    }
}
