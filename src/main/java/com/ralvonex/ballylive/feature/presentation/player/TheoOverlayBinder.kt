package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.playback.LiveTimeline

import kotlinx.coroutines.delay

/**
 * Binds a [BackgroundValsaFenController] to [ValsaFenOverlayUiState].
 * Returned state is a `State<ValsaFenOverlayUiState>` that is refreshed every 250 ms
 * from the controller.
 */
@Composable
fun rememberTheoOverlayState(
    title: String,
    controller: BackgroundValsaFenController,
    contentItem: ContentItem?,
    isAuthenticated: Boolean = false
): State<ValsaFenOverlayUiState> {
    // This unkeyed remember builds the state once; later parameter changes reach it only through
    // the effects below.
    val state = remember {
        mutableStateOf(
            ValsaFenOverlayUiState(
                title = title,
                isLoading = false,
                isPlaying = false,
                currentTimeSec = 0.0,
                durationSec = 0.0,
                content = contentItem,
                isAuthenticated = isAuthenticated
            )
        )
    }

    // Update static fields when params change (title / contentItem / authStatus).
    LaunchedEffect(title) {
        state.value = state.value.copy(title = title)
    }
    LaunchedEffect(contentItem, isAuthenticated) {
        state.value = state.value.copy(
            content = contentItem,
            isAuthenticated = isAuthenticated
        )
    }

    // Poll the controller every 250 ms. The displayed position is extrapolated from an
    // (anchorMs, anchorSec) pair using wall-clock time while playing, and held while paused.
    // The anchor is reset when the play state changes or when the reported position deviates
    // from the extrapolation by more than MAX_INTERPOLATION_SEC (e.g. after a seek).
    LaunchedEffect(controller, contentItem) {
        // These locals last only for one run of this effect, so a new controller or content item
        // starts with no anchor.
        var anchorMs = 0L
        var anchorSec: Double? = null
        var wasPlaying = false

        while (true) {
            val isBuffering = controller.isBufferingNow()
            val currentIsPlaying = controller.isPlayingNow()
            val timeline = LiveTimeline.scrubber(
                contentItem,
                System.currentTimeMillis(),
                controller.durationSec,
                controller.currentTimeSec
            )

            val nowMs = System.currentTimeMillis()
            val anchor = anchorSec
            // For example, an anchor of 30.0 s set 1,000 ms ago while playing gives 31.0 s. While
            // paused it stays at 30.0 s.
            val expected = when {
                anchor == null -> timeline.current
                !currentIsPlaying -> anchor
                else -> anchor + (nowMs - anchorMs) / 1_000.0
            }
            val newCurrent: Double
            // The negated comparison keeps extrapolating when the reported position is NaN,
            // because NaN never compares greater than the threshold.
            if (anchor != null && wasPlaying == currentIsPlaying &&
                !(kotlin.math.abs(timeline.current - expected) > MAX_INTERPOLATION_SEC)
            ) {
                newCurrent = expected
            } else {
                // Re-anchoring on the first poll, on a play/pause change, or on a jump past the
                // threshold shows the reported position directly.
                anchorSec = timeline.current
                anchorMs = nowMs
                wasPlaying = currentIsPlaying
                newCurrent = timeline.current
            }

            state.value = state.value.copy(
                isLoading = isBuffering,
                isPlaying = currentIsPlaying,
                currentTimeSec = newCurrent,
                durationSec = timeline.duration,
                hasDvrWindow = timeline.hasDvrWindow,
                liveEdgeFraction = timeline.liveEdgeFraction,
                isLiveNoEndTime = timeline.isLiveNoEndTime,
                programDurationSec = timeline.programDurationSec
            )
            // The loop ends only when the effect is cancelled.
            delay(250L)
        }
    }

    return state
}

private const val MAX_INTERPOLATION_SEC = 10.0
