package com.valsafen.android.internal.hesp

import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.exoplayer.source.SampleStream
import v2.e_2
import w2.J_2

// Exposes the samples of a SampleQueue as a SampleStream.
internal class SampleQueueStream(private val sampleQueue: SampleQueue) : SampleStream {
  /**
   * This stream only forwards each call to the wrapped queue and keeps no state of its own.
   */
  override fun isReady(): Boolean {
    return sampleQueue.r(false)
  }

  override fun maybeThrowError() {
    sampleQueue.t()
  }

  override fun readData(formatHolder: J_2, buffer: e_2, readFlags: Int): Int {
    return sampleQueue.w(formatHolder, buffer, readFlags, false)
  }

  /**
   * The count computed for positionUs is given back to the queue and then returned unchanged.
   */
  override fun skipData(positionUs: Long): Int {
    val skipCount = sampleQueue.p(positionUs, false)
    sampleQueue.A(skipCount)
    return skipCount
  }
}
