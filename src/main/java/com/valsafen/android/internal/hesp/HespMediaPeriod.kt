package com.valsafen.android.internal.hesp

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.SequenceableLoader
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import com.valsafen.android.api.source.TypedSource

/**
 * The single period of a HESP presentation. Every selected video or audio group gets its own
 * HespSampleStream; the caption and timecode groups embedded in a video group are served by the
 * stream of that video group.
 */
@OptIn(UnstableApi::class)
internal class HespMediaPeriod(
    presentation: Presentation,
    private val typedSource: TypedSource,
    private val manifestLoader: Loader,
    private val allocator: Allocator,
    private val dataSourceFactory: DataSource.Factory,
    private val drmSessionManager: DrmSessionManager,
    private val drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    private val mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    private val clock: Clock,
    private val latencyCalculator: ServerLivePointOffsets,
    private val transferListener: TransferListener,
) : MediaPeriod, SequenceableLoader.Callback<HespSampleStream> {

    /**
     * No bitrate cap is applied at the period level; ABR picks among all qualities.
     */
    private val tracksModel = HespTrackGroups(presentation, Double.MAX_VALUE)
    private val sampleStreams = mutableMapOf<TrackGroup, HespSampleStream>()
    private var callback: MediaPeriod.Callback? = null
    private var lastSeekPositionUs: Long = 0L

    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
        this.callback = callback
        lastSeekPositionUs = positionUs
        // The track groups come from the already loaded manifest, so the period is ready at once.
        callback.onPrepared(this)
    }

    override fun maybeThrowPrepareError() {
        manifestLoader.maybeThrowError()
    }

    override fun getTrackGroups(): TrackGroupArray = tracksModel.trackGroups

    override fun selectTracks(
        selections: Array<ExoTrackSelection?>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream?>,
        streamResetFlags: BooleanArray,
        positionUs: Long,
    ): Long {
        // Drop streams whose selection went away or may not be kept.
        for (i in selections.indices) {
            val stream = streams[i] ?: continue
            if (selections[i] == null || !mayRetainStreamFlags[i]) {
                if (stream is HespSampleStream) {
                    stream.release()
                    sampleStreams.values.remove(stream)
                }
                streams[i] = null
            }
        }
        // Primary streams first, so embedded groups can find the stream of their video group.
        for (i in selections.indices) {
            val selection = selections[i] ?: continue
            val group = selection.trackGroup
            if (tracksModel.isEmbeddedTrackGroup(group)) continue
            val existing = streams[i] as? HespSampleStream
            if (existing != null) {
                existing.updateTrackSelection(selection)
                continue
            }
            val stream = HespSampleStream(
                group.type,
                positionUs,
                this,
                selection,
                latencyCalculator,
                clock,
                dataSourceFactory,
                transferListener,
                loadErrorHandlingPolicy,
                mediaSourceEventDispatcher,
                allocator,
                drmSessionManager,
                drmEventDispatcher,
                tracksModel.getEmbeddedCaptions(group),
                tracksModel.getEmbeddedTimecodes(group),
                tracksModel,
            )
            sampleStreams[group] = stream
            streams[i] = stream
            streamResetFlags[i] = true
        }
        for (i in selections.indices) {
            val group = selections[i]?.trackGroup ?: continue
            if (!tracksModel.isEmbeddedTrackGroup(group)) continue
            val parentStream = tracksModel.getParentOfEmbeddedTrackGroup(group)?.let { sampleStreams[it] }
            if (parentStream == null) {
                // Its video group is not selected, so nothing loads these samples.
                streams[i] = null
                continue
            }
            if (streams[i] == null || streams.indices.any { streams[it] === parentStream && streamResetFlags[it] }) {
                streams[i] = parentStream.getEmbeddedSampleStream(group)
                streamResetFlags[i] = true
            }
        }
        lastSeekPositionUs = positionUs
        return positionUs
    }

    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        sampleStreams.values.forEach { it.discardBuffer(positionUs, toKeyframe) }
    }

    override fun readDiscontinuity(): Long = C.TIME_UNSET

    override fun seekToUs(positionUs: Long): Long {
        lastSeekPositionUs = positionUs
        sampleStreams.values.forEach { it.seekToUs(positionUs) }
        return positionUs
    }

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long = positionUs

    /**
     * The smallest buffered position of the streams; a stream with nothing queued yet counts as
     * buffered up to the last seek position.
     */
    override fun getBufferedPositionUs(): Long {
        if (sampleStreams.isEmpty()) return C.TIME_END_OF_SOURCE
        return sampleStreams.values.minOf { maxOf(it.bufferedPositionUs, lastSeekPositionUs) }
    }

    override fun getNextLoadPositionUs(): Long {
        if (sampleStreams.isEmpty()) return C.TIME_END_OF_SOURCE
        return sampleStreams.values.minOf { it.nextLoadPositionUs }
    }

    override fun continueLoading(loadingInfo: LoadingInfo): Boolean {
        var madeProgress = false
        for (stream in sampleStreams.values) {
            // Quality switches are decided between loads, so a running load is not cut short.
            if (!stream.isLoading) {
                stream.triggerAbr()
            }
            madeProgress = stream.continueLoading(loadingInfo) || madeProgress
        }
        return madeProgress
    }

    override fun isLoading(): Boolean = sampleStreams.values.any { it.isLoading }

    override fun reevaluateBuffer(positionUs: Long) {
        sampleStreams.values.forEach { it.reevaluateBuffer(positionUs) }
    }

    override fun onContinueLoadingRequested(source: HespSampleStream) {
        callback?.onContinueLoadingRequested(this)
    }

    fun release() {
        sampleStreams.values.forEach { it.release() }
        sampleStreams.clear()
    }
}
