/*
 * Picks adaptive-streaming tracks by favouring formats whose media is already cached, falling back
 * to the superclass's adaptive logic when none is. updateSelectedTrack and evaluateQueueSize put
 * the current chunk queue (and, for updateSelectedTrack, the chunk iterators) in fields only while
 * the superclass call runs, so canSelectFormat, reached from inside that call, can look up cached
 * byte lengths. One cached-only pass that finds nothing switches the instance to normal selection
 * for good. Until a shared ChunkLoadState records a first loaded chunk, isTrackExcluded can pin
 * selection to one format chosen by the ABR strategy type. The nested Factory gives each instance
 * the cache, the strategy and the shared state.
 */
package com.valsafen.android.internal.trackselection

import androidx.media3.exoplayer.source.chunk.Chunk
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator

import com.google.common.collect.ImmutableList

import androidx.media3.exoplayer.upstream.BandwidthMeter

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection

import com.valsafen.android.api.abr.AbrStrategyConfiguration
import com.valsafen.android.api.abr.AbrStrategyType

import androidx.media3.common.util.Clock

import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheKeyFactory

/**
 * A CacheAwareTrackSelection prefers to pick tracks that are already cached.
 */
class CacheAwareTrackSelection(
    private val cache: Cache?,
    private val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT,
    private val abrStrategy: AbrStrategyConfiguration?,
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    bandwidthMeter: BandwidthMeter,
    minDurationForQualityIncreaseMs: Long,
    maxDurationForQualityDecreaseMs: Long,
    minDurationToRetainAfterDiscardMs: Long,
    maxWidthToDiscard: Int,
    maxHeightToDiscard: Int,
    bandwidthFraction: Float,
    bufferedFractionToLiveEdgeForQualityIncrease: Float,
    adaptationCheckpoints: List<AdaptiveTrackSelection.AdaptationCheckpoint>,
    clock: Clock
) : AdaptiveTrackSelection(
    group,
    tracks,
    type,
    bandwidthMeter,
    minDurationForQualityIncreaseMs,
    maxDurationForQualityDecreaseMs,
    minDurationToRetainAfterDiscardMs,
    maxWidthToDiscard,
    maxHeightToDiscard,
    bandwidthFraction,
    bufferedFractionToLiveEdgeForQualityIncrease,
    adaptationCheckpoints,
    clock
) {
    /**
     * Stored here because isTrackExcluded falls back to its bitrate estimate in bandwidth mode.
     */
    private val bandwidthMeter: BandwidthMeter

    /**
     * Starts true only when a cache exists; only updateSelectedTrack ever clears it, and nothing
     * sets it back to true.
     */
    private var selectCachedChunksOnly: Boolean

    /**
     * Set by canSelectFormat during a superclass pass and read by updateSelectedTrack after it, to
     * tell whether any cached format was accepted.
     */
    private var foundCachedChunk = false
    /**
     * Non-null only while a superclass call started from evaluateQueueSize or updateSelectedTrack
     * is running.
     */
    private var queue: List<MediaChunk>? = null
    /**
     * Non-null only during the cached-only superclass pass in updateSelectedTrack;
     * evaluateQueueSize leaves it null, so there only the queue scan applies.
     */
    private var mediaChunkIterators: Array<MediaChunkIterator>? = null

    /**
     * Chunk load state.
     */
    internal lateinit var state: ChunkLoadState

    /**
     * With a null cache, cached-only mode is off from the start and every decision goes to the
     * superclass.
     */
    init {
        this.bandwidthMeter = bandwidthMeter
        this.selectCachedChunksOnly = (cache != null)
    }

    /**
     * Overridden so a discontinuity runs none of the superclass's handling.
     */
    override fun onDiscontinuity() {
        // intentionally does nothing
    }

    /**
     * Overridden so a rebuffer runs none of the superclass's handling.
     */
    override fun onRebuffer() {
        // intentionally does nothing
    }

    /**
     * Accepts a format in cached-only mode when its first upcoming chunk, or any queued chunk of
     * the same format, has at least one contiguous cached byte at its start. Any acceptance sets
     * foundCachedChunk.
     */
    override fun canSelectFormat(format: Format, trackBitrate: Int, playbackSpeed: Long): Boolean {
        if (!selectCachedChunksOnly) {
            return super.canSelectFormat(format, trackBitrate, playbackSpeed)
        }

        // if the first chunk of this format is cached, we can select the format
        mediaChunkIterators?.also { mediaChunkIterators ->
            indexOf(format).let { trackIndex ->
                mediaChunkIterators.getOrNull(trackIndex)?.also { mediaChunkIterator ->
                    mediaChunkIterator.reset();
                    // The iterator is reset before next() so it reads the first chunk, and reset
                    // again afterwards so the superclass's later use of the iterators still starts
                    // from the first chunk. If indexOf finds no track, getOrNull(-1) yields null
                    // and this block is skipped.
                    val mediaChunk = if (mediaChunkIterator.next()) {
                        mediaChunkIterator.dataSpec
                    } else {
                        null
                    }
                    mediaChunkIterator.reset();
                    // getCachedLength counts bytes cached contiguously from the chunk's position,
                    // so a chunk whose first byte is missing counts as uncached even if later
                    // bytes are cached.
                    if (mediaChunk != null && cache != null) {
                        val cacheKey = cacheKeyFactory.buildCacheKey(mediaChunk);
                        val contiguousCachedBytes = cache.getCachedLength(cacheKey, mediaChunk.position, mediaChunk.length);
                        if (contiguousCachedBytes > 0L) {
                            foundCachedChunk = true
                            return true
                        }
                    }
                }
            }
        }

        // Reaching this point in cached-only mode outside the two windows that publish the queue
        // is treated as an illegal state.
        if (queue == null) {
            throw IllegalStateException("Required value was null.")
        }
        (queue?.takeIf { it.size > 0 })?.let { queue ->
            for (element in queue) {
                // Only queued chunks loaded in this exact format count toward it.
                if (element.trackFormat == format) {
                    val chunkData = element.dataSpec;
                    if (cache != null) {
                        val cacheKey = cacheKeyFactory.buildCacheKey(chunkData);
                        val contiguousCachedBytes = cache.getCachedLength(cacheKey, chunkData.position, chunkData.length);
                        if (contiguousCachedBytes > 0L) {
                            foundCachedChunk = true
                            return true
                        }
                    }
                }
            }
        }
        // No cached data found for this format, so the superclass will not consider it in this
        // pass.
        return false
    }

    /**
     * foundCachedChunk is not reset here, so a hit during queue evaluation only carries into the
     * flag until the next updateSelectedTrack clears it.
     */
    override fun evaluateQueueSize(playbackPositionUs: Long, queue: List<MediaChunk>): Int {
        this.queue = queue
        val evaluateQueueSize = super.evaluateQueueSize(playbackPositionUs, queue)
        this.queue = null
        return evaluateQueueSize
    }

    /**
     * The chunk that is loading is never cancelled, whatever the superclass would decide.
     */
    override fun shouldCancelChunkLoad(playbackPositionUs: Long, loadingChunk: Chunk, queue: List<MediaChunk>): Boolean {
        // don't cancel chunk load
        return false
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>
    ) {
        // For example, 0 µs buffered with a one-chunk queue leaves the flag unchanged, while any
        // buffered media or a second queued chunk sets it for every selection sharing this state.
        if (bufferedDurationUs > 0 || queue.size > 1) {
            state.hasLoadedFirstChunk = true
        }

        // The first pass lets canSelectFormat accept only cached formats.
        if (selectCachedChunksOnly) {
            foundCachedChunk = false
            this.queue = queue
            this.mediaChunkIterators = mediaChunkIterators

            super.updateSelectedTrack(
                playbackPositionUs,
                bufferedDurationUs,
                availableDurationUs,
                queue,
                mediaChunkIterators
            )

            // Cleared right after the pass so that stray canSelectFormat calls cannot read stale
            // data.
            this.queue = null
            this.mediaChunkIterators = null
            if (foundCachedChunk) {
                // a cached chunk was found, keep the selection made from cached chunks
                return
            }

            // no cached chunk found: allow selection of non-cached chunks
            selectCachedChunksOnly = false

            // reset iterators for the next selection
            for (it in mediaChunkIterators) {
                // Rewinds the iterators before the second pass, which runs in normal mode.
                it.reset();
            }
            // fall-through: we'll select again with selectCachedChunksOnly now set to false
        }

        // Reached in normal mode, or after a cached-only pass that found nothing.
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators
        )
    }

    private fun isPerformanceTestMode(): Boolean {
        return (abrStrategy?.type) == (AbrStrategyType.PERFORMANCE)
    }

    private fun isBandwidthMode(): Boolean {
        return (abrStrategy?.type) == (AbrStrategyType.BANDWIDTH)
    }

    /**
     * While the first chunk has not loaded and cached-only mode is off, an ABR strategy pins
     * selection to one format and reports every track with another format as excluded. Otherwise
     * the superclass decides.
     */
    override fun isTrackExcluded(index: Int, nowMs: Long): Boolean {
        if (!selectCachedChunksOnly && abrStrategy != null && !state.hasLoadedFirstChunk) {
            val quality = if (isPerformanceTestMode()) {
                trackGroup.getFormat(tracks.last())
            } else if (isBandwidthMode()) {
                // A bitrate in the strategy's metadata takes precedence over the meter's current
                // estimate.
                val quickSwitchBps = abrStrategy.metadata?.bitrate?.toLong() ?: bandwidthMeter.getBitrateEstimate()

                var indexOfEntryWithBitrateLowerThanQuickSwitchBps: Int? = null
                // Takes the first track, in the order of tracks, whose bitrate is known and within
                // the limit. With bitrates 3000000, 1500000, 800000 and a limit of 2000000, the
                // 1500000 track is chosen. If none fits, the last track is used.
                for (track in tracks) {
                    val bps = trackGroup.getFormat(track).bitrate.toLong()
                    if (bps != Format.NO_VALUE.toLong() && bps <= quickSwitchBps) {
                        indexOfEntryWithBitrateLowerThanQuickSwitchBps = track
                        break;
                    }
                }
                val selectedIndex = indexOfEntryWithBitrateLowerThanQuickSwitchBps ?: tracks.last()
                trackGroup.getFormat(selectedIndex)
            } else {
                // quality mode: only the first track may be selected
                trackGroup.getFormat(
                    tracks.first()
                )
            }

            return getFormat(index) != quality
        }
        return super.isTrackExcluded(index, nowMs)
    }

    /**
     * One instance is shared by every selection the Factory creates, so a first chunk loaded by
     * one marks it for all of them.
     */
    class ChunkLoadState {
        var hasLoadedFirstChunk: Boolean = false
    }

    /**
     * Factory for [CacheAwareTrackSelection] instances
     *
     * @param cache A cache from which chunks should be preferred.
     * @param cacheKeyFactory A [CacheKeyFactory].
     */
    class Factory(
        private val cache: Cache?,
        private val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT,
        private val minDurationForQualityIncreaseMs: Int = AdaptiveTrackSelection.DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
        private val maxDurationForQualityDecreaseMs: Int = AdaptiveTrackSelection.DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
        private val minDurationToRetainAfterDiscardMs: Int = AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
        private val maxWidthToDiscard: Int = AdaptiveTrackSelection.DEFAULT_MAX_WIDTH_TO_DISCARD,
        private val maxHeightToDiscard: Int = AdaptiveTrackSelection.DEFAULT_MAX_HEIGHT_TO_DISCARD,
        private val bandwidthFraction: Float = AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION,
        private val bufferedFractionToLiveEdgeForQualityIncrease: Float = AdaptiveTrackSelection.DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
        private val clock: Clock = Clock.DEFAULT
    ) : AdaptiveTrackSelection.Factory(
        minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs,
        minDurationToRetainAfterDiscardMs,
        maxWidthToDiscard,
        maxHeightToDiscard,
        bandwidthFraction,
        bufferedFractionToLiveEdgeForQualityIncrease,
        clock
    ) {
        /**
         * Read once when each selection is created, so a change affects only selections created
         * after it.
         */
        @Volatile
        var abrStrategy: AbrStrategyConfiguration? = null

        /**
         * Shared by every selection created until the next source; TrackSelector.reset() replaces
         * it.
         */
        @Volatile
        internal var state: ChunkLoadState = ChunkLoadState()

        /**
         * The int durations are widened to Long for the constructor.
         */
        override fun createAdaptiveTrackSelection(
            group: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint>
        ): AdaptiveTrackSelection {

            // state is a lateinit field and updateSelectedTrack reads it, so it must be set here
            // before the selection is returned.
            return CacheAwareTrackSelection(
                cache,
                cacheKeyFactory,
                abrStrategy,
                group,
                tracks,
                type,
                bandwidthMeter,
                minDurationForQualityIncreaseMs.toLong(),
                maxDurationForQualityDecreaseMs.toLong(),
                minDurationToRetainAfterDiscardMs.toLong(),
                maxWidthToDiscard,
                maxHeightToDiscard,
                bandwidthFraction,
                bufferedFractionToLiveEdgeForQualityIncrease,
                adaptationCheckpoints,
                clock
            ).also { it.state = state }
        }
    }
}
