package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Top-level helpers behind the player overlay: scrub-bar animation, entering,
// bumping, confirming and leaving scrub mode, and the actions that jump to the
// live edge or back to the start.
private const val SCRUB_ANIM_TICK_MS = 50L

private fun readLatestOnSeekTo(latestOnSeekTo: State<(Double) -> Unit>): (Double) -> Unit =
    latestOnSeekTo.value
/**
 * Starts scrubbing from the current position, clamped to the scrub range, then starts the
 * animation loop.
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
    // Arguments are positional: active, direction, multiplier ×2, start position.
    writeScrubState(scrubState, ScrubBarState(true, direction, 2, anchor))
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
    val current = readScrubState(scrubState)
    // Presses are ignored unless scrub mode is already active.
    if (!current.active) return
    if (current.multiplier == 0) {
        // Anchor mode: first key press sets direction and enters scrub at ×2
        writeScrubState(scrubState, current.copy(direction = direction, multiplier = 2))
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
    // Example: forward at ×4 with a forward press gives ×8, and a backward press gives ×2. At ×2
    // an opposite press stops movement.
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
        if (newMult == 0) {
            // Clearing direction means the next press re-enters through the multiplier == 0 branch
            // at ×2, in whichever direction it points.
            writeScrubState(scrubState, current.copy(multiplier = 0, direction = 0))
        } else {
            // Direction unchanged, only multiplier steps down
            writeScrubState(scrubState, current.copy(multiplier = newMult))
        }
    }
}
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
    // Cancels any earlier loop first, so only one job ever advances the position; two running
    // loops would each add a delta every tick and scrub at double speed.
    readScrubAnimJob(scrubAnimJob)?.cancel()
    writeScrubAnimJob(scrubAnimJob, scope.launch {
        while (true) {
            val state = readScrubState(scrubState)
            if (!state.active) break
            // With multiplier 0 or direction 0 the bar is anchored. The loop keeps ticking without
            // moving, so it stays alive until scrub mode ends.
            if (state.multiplier > 0 && state.direction != 0) {
                // A tick is 50 ms, so each tick moves one twentieth of the per-second rate, signed
                // by direction. A rate of 40 s/s scrubbing backward gives -2.0 s per tick.
                val delta = scrubSecPerSec(state.multiplier) * (SCRUB_ANIM_TICK_MS / 1000.0) * state.direction
                val maxSec = computeMaxScrubSec(latestState)
                val newPos = (state.positionSec + delta).coerceIn(0.0, maxSec)
                writeScrubState(scrubState, state.copy(positionSec = newPos))
                // Scrubbing forward to the end seeks there and resumes playback
                if (state.direction > 0 && newPos >= maxSec && maxSec > 0f) {
                    // The target is recorded before the scrub state is cleared and the seek
                    // issued, the same order confirmScrub uses.
                    writePendingSeekTargetSec(pendingSeekTargetSec, newPos)
                    writeScrubState(scrubState, ScrubBarState())
                    onSeekTo(newPos)
                    // onTogglePlayPause toggles, so it is called only when paused; an
                    // unconditional call would pause a playing stream.
                    if (!(readLatestState(latestState)).isPlaying) {
                        onTogglePlayPause()
                    }
                    showControlsTemporarily(
                        keepControlsVisible = keepControlsVisible,
                        scope = scope,
                        controlsVisible = controlsVisible,
                        hideJob = hideJob,
                        scrubState = scrubState,
                    )
                    break
                }
            }
            delay(SCRUB_ANIM_TICK_MS)
        }
    })
}
private fun confirmScrub(
    onSeekTo: (Double) -> Unit,
    scrubState: MutableState<ScrubBarState>,
    scrubAnimJob: MutableState<Job?>,
    latestState: State<ValsaFenOverlayUiState>,
    pendingSeekTargetSec: MutableState<Double?>,
) {
    val state = readScrubState(scrubState)
    if (!state.active) return
    // Cancelled before the reset so the loop cannot write a moved position back over the inactive
    // state.
    readScrubAnimJob(scrubAnimJob)?.cancel()
    val maxSec = computeMaxScrubSec(latestState)
    // Clamped again because the max is read fresh and may have changed since the last tick.
    val clampedTarget = state.positionSec.coerceIn(0.0, maxSec)
    writePendingSeekTargetSec(pendingSeekTargetSec, clampedTarget)
    writeScrubState(scrubState, ScrubBarState())
    onSeekTo(clampedTarget)
}
private fun exitScrubMode(
    scrubState: MutableState<ScrubBarState>,
    scrubAnimJob: MutableState<Job?>,
) {
    // Leaves scrub mode without seeking, so the scrubbed position is discarded. Does nothing when
    // not scrubbing.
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
        onTogglePlayPause()
    }
    // Move focus back to the bottom controls
    writeFocusZone(focusZone, ControlsFocusZone.BOTTOM_CONTROLS)
    // The focus zone is set before focus is requested on the bottom controls.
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
    // Example: duration 600 s with fraction 0.9 targets 540 s, and a null fraction targets 600 s.
    // Without a duration, half of Double.MAX_VALUE keeps the sum with the current time finite
    // instead of overflowing to Infinity.
    val targetSec = if (durationForLive > 0.0) {
        // Live edge as a fraction of the known duration (whole duration if unknown)
        (state.liveEdgeFraction ?: 1.0f) * durationForLive
    } else {
        // No known duration: seek a very large offset past the current time
        state.currentTimeSec + Double.MAX_VALUE / 2
    }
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
