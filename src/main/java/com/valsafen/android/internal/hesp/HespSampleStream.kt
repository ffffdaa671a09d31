/*
 * Loads and buffers one HESP track for the player. continueLoading first requests an
 * initialization segment, then numbered continuation segments, each through Loader into one shared
 * FragmentedMp4Extractor. The extractor writes text tracks to a captions queue and everything else
 * to the primary queue. It sends emsg data to EmsgTrackOutput, which is built with this stream and
 * the timecodes queue. Playback reads only the primary queue through readData and skipData. Seeks
 * and format switches reset the queues or the load state, so the next load fetches an initializer
 * again. PrimaryTrackOutput moves nextLoadPosition forward as samples arrive.
 */
package com.valsafen.android.internal.hesp

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.SequenceableLoader
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.text.SubtitleParser
import java.io.IOException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds

/**
 * Serves as SampleStream for reading, SequenceableLoader for load scheduling, Loader.Callback for
 * chunk results and TimestampsHandler for emsg timing. release frees the loader and all three
 * queues.
 */
@Suppress("UnstableApiUsage")
internal class HespSampleStream(
        private val primaryTrackType: Int,
        private var nextLoadPosition: Long,
        private val callback: SequenceableLoader.Callback<HespSampleStream>,
        private var trackSelection: ExoTrackSelection,
        private val latencyCalculator: ServerLivePointOffsets,
        private val clock: Clock,
        private val dataSourceFactory: DataSource.Factory,
        private val transferListener: TransferListener,
        private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        private val mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
        allocator: Allocator,
        drmSessionManager: DrmSessionManager,
        drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
        private val embeddedCaptions: TrackGroup?,
        private val embeddedTimecodes: TrackGroup?,
        private val tracksModel: HespTrackGroups,
) : SampleStream, SequenceableLoader, TimestampsHandler, Loader.Callback<HespChunk> {

    /**
     * Runs one HespChunk at a time; its isLoading and hasFatalError gate continueLoading and
     * triggerAbr.
     */
    private val loader = Loader("HespSampleStream")
    /**
     * Holds samples of the selected track; only this queue decides isReady, readData, skipData and
     * the buffered position.
     */
    private val primarySampleQueue = SampleQueue.createWithDrm(allocator, drmSessionManager, drmEventDispatcher)
    private val embeddedCaptionsSampleQueue =
            SampleQueue.createWithDrm(allocator, drmSessionManager, drmEventDispatcher)
    private val embeddedTimecodesSampleQueue =
            SampleQueue.createWithDrm(allocator, drmSessionManager, drmEventDispatcher)
    /**
     * Timestamp of the last buffer handed out by readData, or the seek target; used as the
     * buffered position when the primary queue is empty.
     */
    private var currentPositionUs: Long = 0L
    /**
     * Seek target saved when a seek cancels a running load; C.TIME_UNSET means none is pending.
     */
    private var pendingSeekPositionUs: Long = C.TIME_UNSET
    /**
     * Format of the selected track, compared in updateTrackSelection to detect a switch and merged
     * into formats read from the queue.
     */
    private var format: Format =
            trackSelection.trackGroup.getFormat(trackSelection.getSelectedIndexInTrackGroup())
    /**
     * False until the initialization segment for the current format has been requested;
     * continueLoading sets it as it issues that request.
     */
    private var hasInitializer: Boolean = false
    /**
     * Next continuation segment to fetch; null makes continueLoading build one from the latest
     * emsg init data.
     */
    private var hspcIndex: HespIndex? = null
    private val emsgOutput = EmsgTrackOutput(this, embeddedTimecodesSampleQueue)
    /**
     * Parses fragmented MP4 from every chunk; the caption formats enable embedded caption tracks
     * and emsg boxes go to emsgOutput.
     */
    private var extractor: FragmentedMp4Extractor =
            FragmentedMp4Extractor(
                    SubtitleParser.Factory.UNSUPPORTED,
                    0,
                    null,
                    null,
                    embeddedCaptions?.formats ?: emptyList(),
                    emsgOutput,
            )
    private val extractorOutput =
            object : ExtractorOutput {
                // Text tracks go to the captions queue, and every other track id shares the
                // primary queue.
                override fun track(id: Int, type: Int): TrackOutput {
                    return if (type == C.TRACK_TYPE_TEXT) {
                        SampleQueueTrackOutput(embeddedCaptionsSampleQueue)
                    } else {
                        PrimaryTrackOutput(primarySampleQueue)
                    }
                }
                // Track completion and seek maps are not used by this stream.
                override fun endTracks() {
                }
                override fun seekMap(seekMap: SeekMap) {
                }
            }

    /**
     * The timecodes queue takes the first format of its group up front, and the extractor is bound
     * to its output before any chunk reads from it.
     */
    init {
        if (embeddedTimecodes != null) {
            embeddedTimecodesSampleQueue.format(embeddedTimecodes.getFormat(0))
        }
        extractor.init(extractorOutput)
    }

    /**
     * Always stores the new selection. When the selected format changes, it cancels the running
     * load and clears the initializer flag and index, so the next load fetches the new quality's
     * initialization segment.
     */
    fun updateTrackSelection(selection: ExoTrackSelection) {
        this.trackSelection = selection
        val fmt = selection.trackGroup.getFormat(selection.selectedIndexInTrackGroup)

        if (format == fmt) {
            return
        }

        if (loader.isLoading) {
            loader.cancelLoading()
        }

        format = fmt
        hasInitializer = false
        hspcIndex = null
    }

    /**
     * Reports the cancel, then replaces the extractor so no parsing state from the cut-off load
     * carries into the next chunk.
     */
    override fun onLoadCanceled(loadable: HespChunk, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        mediaSourceEventDispatcher.loadCanceled(
                LoadEventInfo(
                        loadable.loadTaskId,
                        loadable.dataSpec,
                        loadable.dataSource.lastOpenedUri,
                        loadable.dataSource.lastResponseHeaders,
                        elapsedRealtimeMs,
                        loadDurationMs,
                        loadable.dataSource.bytesRead
                ),
                loadable.dataType,
                primaryTrackType,
                loadable.trackFormat,
                loadable.trackSelection.selectionReason,
                loadable.trackSelection.selectionData,
                C.TIME_UNSET,
                C.TIME_UNSET
        )
        extractor =
                FragmentedMp4Extractor(
                        SubtitleParser.Factory.UNSUPPORTED,
                        0,
                        null,
                        null,
                        embeddedCaptions?.formats ?: emptyList(),
                        emsgOutput,
                )
        extractor.init(extractorOutput)
        // A seek that canceled this load overrides any nextLoadPosition that samples from the
        // canceled load wrote in the meantime.
        if (pendingSeekPositionUs != C.TIME_UNSET) {
            nextLoadPosition = pendingSeekPositionUs
            pendingSeekPositionUs = C.TIME_UNSET
        }
        // Asks the player to schedule the next continueLoading call.
        callback.onContinueLoadingRequested(this)
    }

    /**
     * Reports the finished chunk and asks for the next load right away.
     */
    override fun onLoadCompleted(loadable: HespChunk, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        mediaSourceEventDispatcher.loadCompleted(
                LoadEventInfo(
                        loadable.loadTaskId,
                        loadable.dataSpec,
                        loadable.dataSource.lastOpenedUri,
                        loadable.dataSource.lastResponseHeaders,
                        elapsedRealtimeMs,
                        loadDurationMs,
                        loadable.dataSource.bytesRead
                ),
                loadable.dataType,
                primaryTrackType,
                loadable.trackFormat,
                loadable.trackSelection.selectionReason,
                loadable.trackSelection.selectionData,
                C.TIME_UNSET,
                C.TIME_UNSET
        )
        callback.onContinueLoadingRequested(this)
    }

    override fun onLoadError(
            loadable: HespChunk,
            elapsedRealtimeMs: Long,
            loadDurationMs: Long,
            error: IOException,
            errorCount: Int
    ): Loader.LoadErrorAction {
        val bytesLoaded = loadable.dataSource.bytesRead
        val loadEventInfo =
                LoadEventInfo(
                        loadable.loadTaskId,
                        loadable.dataSpec,
                        loadable.dataSource.lastOpenedUri,
                        loadable.dataSource.lastResponseHeaders,
                        elapsedRealtimeMs,
                        loadDurationMs,
                        bytesLoaded
                )
        // Errors one to six ask the policy for a delay, and from the seventh on the load is fatal.
        // For example, errorCount 3 with a 1000 ms delay retries after 1000 ms, while errorCount 7
        // gives DONT_RETRY_FATAL.
        var canRetry = errorCount <= 6
        val action =
                if (canRetry) {
                    val retryDelayMs =
                            loadErrorHandlingPolicy.getRetryDelayMsFor(
                                    LoadErrorHandlingPolicy.LoadErrorInfo(
                                            loadEventInfo,
                                            MediaLoadData(loadable.dataType),
                                            error,
                                            errorCount
                                    )
                            )
                    if (retryDelayMs != C.TIME_UNSET) {
                        Loader.createRetryAction(false, retryDelayMs)
                    } else {
                        Loader.DONT_RETRY_FATAL
                    }
                } else {
                    Loader.DONT_RETRY_FATAL
                }

        // From here canRetry is true exactly when the action is not a retry. This value is what
        // loadError receives, and it decides whether the policy is told the task has concluded.
        canRetry = !action.isRetry()

        mediaSourceEventDispatcher.loadError(
                loadEventInfo,
                loadable.dataType,
                primaryTrackType,
                loadable.trackFormat,
                loadable.trackSelection.selectionReason,
                loadable.trackSelection.selectionData,
                C.TIME_UNSET,
                C.TIME_UNSET,
                error,
                canRetry
        )

        if (canRetry) {
            loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        }
        return action
    }

    override fun onLoadStarted(loadable: HespChunk, elapsedRealtimeMs: Long, loadDurationMs: Long, retryCount: Int) {
        // Not reported.
    }

    fun release() {
        loader.release()
        primarySampleQueue.release()
        embeddedCaptionsSampleQueue.release()
        embeddedTimecodesSampleQueue.release()
    }

    /**
     * Readiness depends on the primary queue alone, so the caption and timecode queues never hold
     * playback back.
     */
    override fun isReady(): Boolean {
        return primarySampleQueue.isReady(false)
    }

    /**
     * Rethrows a load error from the loader first, then any error of the primary queue.
     */
    override fun maybeThrowError() {
        loader.maybeThrowError()
        primarySampleQueue.maybeThrowError()
    }

    override fun readData(
            formatHolder: FormatHolder,
            buffer: DecoderInputBuffer,
            mostUsefulReadFlags: Int
    ): Int {
        val sampleResult =
                primarySampleQueue.read(formatHolder, buffer, mostUsefulReadFlags, false)
        if (sampleResult == C.RESULT_FORMAT_READ) {
            // Merges the selected track's format into the one parsed from the stream, so fields
            // from both reach the renderer.
            formatHolder.format = formatHolder.format?.withManifestFormatInfo(format)
        }
        if (sampleResult == C.RESULT_BUFFER_READ) {
            // Tracks the playback position for getBufferedPositionUs and triggerAbr.
            currentPositionUs = buffer.timeUs
        }
        return sampleResult
    }

    /**
     * Skips queued samples up to positionUs, without jumping to the end of the queue, and returns
     * how many were skipped.
     */
    override fun skipData(positionUs: Long): Int {
        val skipCount = primarySampleQueue.getSkipCount(positionUs, false)
        primarySampleQueue.skip(skipCount)
        return skipCount
    }

    /**
     * Drops all queued samples and restarts loading from positionUs with a fresh initialization
     * segment.
     */
    fun seekToUs(positionUs: Long) {
        if (loader.isLoading) {
            // onLoadCanceled later reapplies this position to nextLoadPosition.
            pendingSeekPositionUs = positionUs
            loader.cancelLoading()
        }
        primarySampleQueue.reset(false)
        embeddedCaptionsSampleQueue.reset(false)
        embeddedTimecodesSampleQueue.reset(false)
        currentPositionUs = positionUs
        hasInitializer = false
        hspcIndex = null
        nextLoadPosition = positionUs
    }

    /**
     * Returns the given position as is; seek parameters are not applied.
     */
    fun getAdjustedSeekPositionUs(durationUs: Long, seekParameters: SeekParameters): Long {
        return durationUs
    }

    override fun getBufferedPositionUs(): Long {
        // Long.MIN_VALUE means nothing is queued, for example right after a seek, so the current
        // position is reported instead.
        val largestQueuedUs = primarySampleQueue.largestQueuedTimestampUs
        return if (largestQueuedUs == Long.MIN_VALUE) currentPositionUs else largestQueuedUs
    }

    override fun getNextLoadPositionUs(): Long {
        return nextLoadPosition
    }

    override fun isLoading(): Boolean {
        return loader.isLoading
    }

    /**
     * Issues at most one request per call and returns whether a load started. It returns false
     * while loading, after a fatal error, when the track model has no quality for the format, or
     * when no continuation index is known yet.
     */
    override fun continueLoading(loadingInfo: LoadingInfo): Boolean {
        if (loader.isLoading || loader.hasFatalError()) {
            return false
        }
        val q = tracksModel.formatToQuality(format) ?: return false

        val uri: Uri
        val length: Long
        val type: Int
        if (!hasInitializer) {
            // The initialization URL is built from the next load position, which is the seek
            // target or the time of the last written sample. The flag is set when the request is
            // issued, not when it completes.
            uri = q.initializationUrl(getNextLoadPositionUs().microseconds)
            length = 0L
            type = C.DATA_TYPE_MEDIA_INITIALIZATION
            hasInitializer = true
        } else {
            // Uses the stored index, or else one built from the emsg init data the extractor
            // delivered; without either, nothing is loaded.
            val idx = hspcIndex ?: emsgOutput.emsgInitData?.let { HespIndex.from(it) } ?: return false
            uri = q.continuationUrl(idx.number)
            // The index offset becomes the DataSpec start position, or 0 when absent.
            length = idx.offset ?: 0L
            type = C.DATA_TYPE_MEDIA
            // The next continuation is the following number from byte 0. For example, index 41 at
            // offset 1200 loads 41 from byte 1200, then 42 from byte 0.
            hspcIndex = HespIndex(idx.number + 1, 0L)
        }

        val spec =
                DataSpec.Builder()
                        .setUri(uri)
                        .setPosition(length)
                        .build()

        // The chunk parses with the shared extractor, so its samples reach the queues through
        // extractorOutput.
        val chunk =
                HespChunk(
                        dataSourceFactory,
                        spec,
                        extractor,
                        transferListener,
                        format,
                        trackSelection,
                        type,
                )
        // Minimum retry count before load errors are thrown.
        loader.startLoading(chunk, this, 6)

        return true
    }

    /**
     * Discards each queue only up to keyframes and never past its read position.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        primarySampleQueue.discardTo(positionUs, true, true)
        embeddedCaptionsSampleQueue.discardTo(positionUs, true, true)
        embeddedTimecodesSampleQueue.discardTo(positionUs, true, true)
    }

    /**
     * Turns the ingest time into local absolute time using the clock's server offset and pairs it
     * with the emsg dts. Video selections set the video reference, and every other track type sets
     * the audio reference.
     */
    override fun handleTimestamps(dts: Duration, ingest: Duration, engineLatency: Duration) {
        val serverOffset = clock.getServerOffset()
        if (trackSelection.trackGroup.type == C.TRACK_TYPE_VIDEO) {
            latencyCalculator.setLocalAbsoluteTimeAndServerMediaTimeEmsgVideoReference(
                serverOffset + ingest,
                dts,
            )
        } else {
            latencyCalculator.setLocalAbsoluteTimeAndServerMediaTimeEmsgAudioReference(
                serverOffset + ingest,
                dts,
            )
        }
    }

    /**
     * Like reevaluateBuffer, but the caller chooses whether discarding stops at keyframes.
     */
    fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        primarySampleQueue.discardTo(positionUs, toKeyframe, true)
        embeddedCaptionsSampleQueue.discardTo(positionUs, toKeyframe, true)
        embeddedTimecodesSampleQueue.discardTo(positionUs, toKeyframe, true)
    }

    /**
     * Forwards extractor output to one SampleQueue; the shorter sampleData overloads pass part 0.
     */
    open class SampleQueueTrackOutput(
            private val sampleQueue: SampleQueue
    ) : TrackOutput {
        override fun format(format: Format) {
            sampleQueue.format(format)
        }
        override fun durationUs(durationUs: Long) {
            // Not implemented
        }

        override fun sampleData(
                input: DataReader,
                length: Int,
                allowEndOfInput: Boolean,
                sampleDataPart: Int
        ): Int {
            return sampleQueue.sampleData(input, length, allowEndOfInput, sampleDataPart)
        }

        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
            sampleQueue.sampleMetadata(timeUs, flags, size, offset, cryptoData)
        }

        override fun sampleData(
                data: ParsableByteArray,
                length: Int,
                sampleDataPart: Int,
        ) {
            sampleQueue.sampleData(data, length, sampleDataPart)
        }

        override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
            return sampleData(input, length, allowEndOfInput, 0)
        }

        override fun sampleData(data: ParsableByteArray, length: Int) {
            sampleData(data, length, 0)
        }
    }

    /**
     * Declared inner so that each sample written to the primary queue can move nextLoadPosition to
     * its timestamp.
     */
    inner class PrimaryTrackOutput(sampleQueue: SampleQueue) :
            SampleQueueTrackOutput(sampleQueue) {
        override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
            return sampleData(input, length, allowEndOfInput, 0)
        }

        override fun sampleData(data: ParsableByteArray, length: Int) {
            sampleData(data, length, 0)
        }

        override fun durationUs(durationUs: Long) {
        }

        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
            super.sampleMetadata(timeUs, flags, size, offset, cryptoData)
            // The next load position follows the newest sample written, which continueLoading uses
            // for initialization URLs.
            nextLoadPosition = timeUs
        }
    }

    /**
     * Embedded tracks are matched by equality with the two known groups, and any other group
     * throws.
     */
    fun getEmbeddedSampleStream(trackGroup: TrackGroup): SampleStream {
        return when (trackGroup) {
            embeddedCaptions -> SampleQueueStream(embeddedCaptionsSampleQueue)
            embeddedTimecodes -> SampleQueueStream(embeddedTimecodesSampleQueue)
            else -> throw Exception("Unreachable")
        }
    }

    /**
     * Runs adaptive selection from the current buffer state and applies any format change; it is
     * skipped after a fatal load error.
     */
    fun triggerAbr() {
        if (loader.hasFatalError()) {
            return
        }
        // Buffered duration ahead of playback, floored at 0. For example, position 10000000 with
        // buffered position 12500000 gives 2500000, passed as both the buffered and the available
        // duration.
        val queued = maxOf(0L, getBufferedPositionUs() - currentPositionUs)
        trackSelection.updateSelectedTrack(
                currentPositionUs,
                queued,
                queued,
                emptyList(),
                arrayOf(MediaChunkIterator.EMPTY)
        )
        // Passes the same selection object, and updateTrackSelection acts only if its selected
        // format changed.
        updateTrackSelection(trackSelection)
    }

    /**
     * Lists every format of the group in index order.
     */
    private val TrackGroup.formats: List<Format>
        get() = List(length) { getFormat(it) }

    fun getPrimaryTrackType(): Int {
        return primaryTrackType
    }
}
