/*
 * Presents a HESP manifest to Media3 as a dynamic, non-seekable live timeline. Construction fixes
 * the window end at the estimated server time and the start one availability duration earlier, and
 * uses the first presentation's offset to map them to epoch time. The query methods only report
 * those values, and period lookups match one shared identity object.
 */
package com.valsafen.android.internal.hesp

import android.os.SystemClock
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@UnstableApi
/** Single-window, single-period live timeline derived from a HESP manifest. */
class ManifestUpdateEvent(
  private val mediaItem: MediaItem,
  private val manifest: HespManifest,
  private val latencyCalculator: ServerLivePointOffsets
) : Timeline() {
  /**
   * An empty presentation list throws here at construction.
   */
  private val presentation = manifest.presentations[0]
  private val mediaToEpochOffset = LiveTimelineUtils.calculatePresentationEpochStart(presentation)

  private val windowDuration: Duration = run {
    // A value of 30000 with a scale of 1000 gives 30 s.
    val durationInSeconds = with(manifest.availabilityDuration) { value.toDouble() / scale.toDouble() }
    durationInSeconds.seconds
  }

  private val windowEnd: Duration =
    run {
      // Construction fails when no server time estimate is available.
      val availabilityStartTime = latencyCalculator.estimatedServerCurrentTime() ?: throw Exception("Invalid")
      availabilityStartTime
    }

  /**
   * For example, an end at 100 s with a 30 s duration starts at 70 s.
   */
  private val windowStart = windowEnd - windowDuration

  /**
   * Adding the media-to-epoch offset turns the window end into epoch time, and subtracting
   * elapsedRealtime ties it to the device clock.
   */
  private val elapsedRealtimeEpochOffsetMs: Long =
    (windowEnd + mediaToEpochOffset).inWholeMilliseconds - SystemClock.elapsedRealtime()

  override fun getWindowCount(): Int {
    return 1
  }

  /**
   * The default position equals the window duration, so playback starts at the live edge.
   */
  override fun getWindow(
    windowIndex: Int,
    window: Timeline.Window,
    defaultPositionUs: Long
  ): Timeline.Window {
    // The argument after windowStartTimeMs is the window end's epoch time minus device elapsed
    // realtime, computed once when the timeline is built.
    return window.set(
      LiveTimelineUtils.PERIOD_UID,
      mediaItem,
      manifest,
      /* presentationStartTimeMs= */ C.TIME_UNSET,
      /* windowStartTimeMs= */ (windowStart + mediaToEpochOffset).inWholeMilliseconds,
      elapsedRealtimeEpochOffsetMs,
      /* isSeekable= */ false,
      /* isDynamic= */ true,
      mediaItem.liveConfiguration,
      windowDuration.inWholeMicroseconds,
      windowDuration.inWholeMicroseconds,
      0,
      0,
      windowStart.inWholeMicroseconds
    )
  }

  override fun getPeriodCount(): Int {
    return 1;
  }

  override fun getPeriod(
    periodIndex: Int,
    period: Timeline.Period,
    setIds: Boolean
  ): Timeline.Period {
    // A window start of 70 s gives -70,000,000 µs, so period time equals media time.
    return period.set(
      /* id= */ if (setIds) LiveTimelineUtils.PERIOD_UID else null,
      /* uid= */ if (setIds) LiveTimelineUtils.PERIOD_UID else null,
      /* windowIndex= */ 0,
      /* durationUs= */ C.TIME_UNSET,
      /* positionInWindowUs= */ -windowStart.inWholeMicroseconds,
      /* adPlaybackState= */ AdPlaybackState.NONE,
      /* isPlaceholder= */ false)
  }

  override fun getIndexOfPeriod(uid: Any): Int {
    // Any uid other than the shared object returns C.INDEX_UNSET.
    return if (LiveTimelineUtils.PERIOD_UID == uid) 0 else C.INDEX_UNSET
  }

  override fun getUidOfPeriod(periodIndex: Int): Any {
    return LiveTimelineUtils.PERIOD_UID
  }
}
