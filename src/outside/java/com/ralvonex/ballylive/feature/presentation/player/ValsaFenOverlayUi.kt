package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun requestRootFocus(focusRequester: FocusRequester, rootFocusRequester: FocusRequester) {
  focusRequester.requestFocus()
  rootFocusRequester.requestFocus()
}

private fun requestBottomControlsFocus(scope: CoroutineScope, bottomControlsFocusRequester: FocusRequester) {
  scope.launch {
    // Wait one frame so the controls are composed before focusing them.
    withFrameNanos {}
    bottomControlsFocusRequester.requestFocus()
  }
}

private fun requestTopIconsFocus(scope: CoroutineScope, iconFocusRequesters: List<FocusRequester>, index: Int) {
  scope.launch {
    // Wait one frame so the icons are composed before focusing them.
    withFrameNanos {}
    iconFocusRequesters.getOrNull(index)?.requestFocus()
  }
}

@Suppress("LongParameterList")
private fun showControlsTemporarily(
  keepControlsVisible: Boolean,
  scope: CoroutineScope,
  controlsVisible: MutableState<Boolean>,
  hideJob: MutableState<Job?>,
  scrubState: MutableState<ScrubBarState>,
) {
  controlsVisible.value = true
  // Cancel any pending hide so an older timer cannot hide the controls during newer interaction.
  hideJob.value?.cancel()
  // While pinned or scrubbing, no timer starts, so the controls stay visible until this runs
  // again.
  if (!keepControlsVisible && !scrubState.value.active) {
    // Hide the controls again after 10 seconds without interaction.
    hideJob.value =
      scope.launch {
        delay(10_000)
        controlsVisible.value = false
      }
  }
}

private fun computeMaxScrubSec(latestState: State<ValsaFenOverlayUiState>): Double {
  // Infinite, NaN, zero or negative durations give 0.0, so nothing can be scrubbed.
  val duration = latestState.value.durationSec.takeIf { it.isFinite() && it > 0.0 } ?: return 0.0
  val liveEdgeFraction = (latestState.value.liveEdgeFraction ?: 1f).coerceIn(0f, 1f)
  // Example: a 120 s duration with live edge 0.75 gives a 90 s scrub limit; a null fraction allows
  // the whole duration.
  return duration * liveEdgeFraction
}
