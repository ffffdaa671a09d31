/*
 * Stores offsets between local time and server media time and uses them to estimate the server's
 * current media time. Each setter stores server time minus local time. estimatedServerCurrentTime
 * adds the current elapsedRealtime to the video emsg offset if set, else the audio emsg offset,
 * else the manifest offset. The result is meaningful when the local timestamps passed in use that
 * same clock.
 */
package com.valsafen.android.internal.hesp

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ServerLivePointOffsets {

  private var emsgBasedServerLivePointVideoOffset: Duration? = null
  private var emsgBasedServerLivePointAudioOffset: Duration? = null
  private var manifestBasedServerLivePointOffset: Duration? = null

  fun estimatedServerCurrentTime(): Duration? {
    val globalEmsgBasedVideoOrAudioOffset = listOfNotNull(emsgBasedServerLivePointVideoOffset, emsgBasedServerLivePointAudioOffset).firstOrNull()
    // Returns null when no offset is set; e.g. server time 100 s at local 40 s stores 60 s, and at
    // elapsedRealtime 45 s the estimate is 105 s.
    val estimatedServerCurrentTime = globalEmsgBasedVideoOrAudioOffset ?: manifestBasedServerLivePointOffset ?: return null
    return SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS) + estimatedServerCurrentTime
  }

  /**
   * Only the emsg offsets are cleared, so later estimates fall back to the manifest offset if one
   * was set.
   */
  fun reset() {
    emsgBasedServerLivePointAudioOffset = null
    emsgBasedServerLivePointVideoOffset = null
  }

  fun setLocalAbsoluteTimeAndServerMediaTimeManifestReference(localAbsoluteTimestamp: Duration, serverMediaTime: Duration) {
    manifestBasedServerLivePointOffset = serverMediaTime - localAbsoluteTimestamp
  }

  fun setLocalAbsoluteTimeAndServerMediaTimeEmsgAudioReference(localAbsoluteTimestamp: Duration, serverMediaTime: Duration) {
    emsgBasedServerLivePointAudioOffset = serverMediaTime - localAbsoluteTimestamp
  }

  fun setLocalAbsoluteTimeAndServerMediaTimeEmsgVideoReference(localAbsoluteTimestamp: Duration, serverMediaTime: Duration) {
    emsgBasedServerLivePointVideoOffset = serverMediaTime - localAbsoluteTimestamp
  }

}
