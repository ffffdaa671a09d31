/*
 * Forwards each SampleStream call to the wrapped SampleQueue and always passes false for the
 * queue's loading-finished argument.
 */
package com.valsafen.android.internal.hesp

import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder

// Exposes the samples of a SampleQueue as a SampleStream.
internal class SampleQueueStream(private val sampleQueue: SampleQueue) : SampleStream {
  override fun isReady(): Boolean {
    return sampleQueue.isReady(false)
  }

  override fun maybeThrowError() {
    sampleQueue.maybeThrowError()
  }

  override fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int {
    // The result is the queue's read result, passed on unchanged.
    return sampleQueue.read(formatHolder, buffer, readFlags, false)
  }

  override fun skipData(positionUs: Long): Int {
    // Counts the samples before positionUs, drops them, and returns that count.
    val skipCount = sampleQueue.getSkipCount(positionUs, false)
    sampleQueue.skip(skipCount)
    return skipCount
  }
}
