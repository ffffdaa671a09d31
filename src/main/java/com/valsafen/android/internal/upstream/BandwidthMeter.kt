package com.valsafen.android.internal.upstream

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.SlidingPercentile
import com.valsafen.android.api.source.SourceType
import kotlin.math.sqrt

/**
 * Estimates the network bitrate from the player's own transfers: each finished network transfer
 * gives a bits-per-second sample, weighted by the square root of its size, and the estimate is the
 * median of the recent samples. Unlike media3's default meter it can be reset, which the player
 * does when it loads a new source.
 */
internal class BandwidthMeter(context: Context) : androidx.media3.exoplayer.upstream.BandwidthMeter, TransferListener {

    private val initialBitrateEstimate: Long =
        DefaultBandwidthMeter.getSingletonInstance(context.applicationContext).bitrateEstimate
    private val samples = SlidingPercentile(MAX_WEIGHT)
    private val eventDispatcher = androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener.EventDispatcher()

    private var streamCount = 0
    private var sampleStartTimeMs = 0L
    private var sampleBytesTransferred = 0L
    private var totalElapsedTimeMs = 0L
    private var totalBytesTransferred = 0L
    private var bitrateEstimate = initialBitrateEstimate
    private var sourceType: SourceType? = null

    @Synchronized
    override fun getBitrateEstimate(): Long = bitrateEstimate

    override fun getTransferListener(): TransferListener = this

    override fun addEventListener(eventHandler: Handler, eventListener: androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener) {
        eventDispatcher.addListener(eventHandler, eventListener)
    }

    override fun removeEventListener(eventListener: androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener) {
        eventDispatcher.removeListener(eventListener)
    }

    /**
     * Drops all samples, so the estimate starts again from the initial value. Transfers still
     * running keep counting.
     */
    @Synchronized
    fun reset() {
        samples.reset()
        totalElapsedTimeMs = 0
        totalBytesTransferred = 0
        bitrateEstimate = initialBitrateEstimate
    }

    /**
     * Samples taken while playing one kind of stream say little about another (a low-latency
     * stream is delivered at the rate it is produced), so a change of type starts afresh.
     */
    @Synchronized
    fun switchSourceType(type: SourceType) {
        if (sourceType != null && sourceType != type) {
            reset()
        }
        sourceType = type
    }

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}

    @Synchronized
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (!isNetwork) {
            return
        }
        if (streamCount == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime()
        }
        streamCount++
    }

    @Synchronized
    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        if (isNetwork) {
            sampleBytesTransferred += bytesTransferred
        }
    }

    @Synchronized
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (!isNetwork || streamCount == 0) {
            return
        }
        val nowMs = SystemClock.elapsedRealtime()
        val sampleElapsedTimeMs = (nowMs - sampleStartTimeMs).toInt()
        totalElapsedTimeMs += sampleElapsedTimeMs
        totalBytesTransferred += sampleBytesTransferred
        if (sampleElapsedTimeMs > 0) {
            val bitsPerSecond = sampleBytesTransferred * 8000f / sampleElapsedTimeMs
            samples.addSample(sqrt(sampleBytesTransferred.toDouble()).toInt(), bitsPerSecond)
            if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
                bitrateEstimate = samples.getPercentile(0.5f).toLong()
            }
            eventDispatcher.bandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate)
        }
        streamCount--
        if (streamCount > 0) {
            sampleStartTimeMs = nowMs
        }
        sampleBytesTransferred = 0
    }

    private companion object {
        const val MAX_WEIGHT = 2000
        const val ELAPSED_MILLIS_FOR_ESTIMATE = 2000L
        const val BYTES_TRANSFERRED_FOR_ESTIMATE = 512L * 1024
    }
}
