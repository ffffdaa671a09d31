package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.dash.manifest.DashManifest
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * This class is responsible to extract the thumbnail information from the DASH video manifest and creating TextCue objects from those values.
 */
internal class ExoThumbnailTrackAdapter(
        trackGroup: Tracks.Group
) : TextTrackImpl.Adapter {

    var updateJob: Job? = null

    val mediaTrackGroup: TrackGroup = trackGroup.mediaTrackGroup

    val exceptionHandler: CoroutineExceptionHandler = ThumbnailExceptionHandler(this)
    /**
     * SupervisorJob keeps one failed update from cancelling the scope, so later timeline updates
     * still run. Uncaught failures go to the handler, which marks the track as errored.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + exceptionHandler)

    /**
     * The track takes its id and label from the first format of the group. Passing this adapter
     * makes the track's mode go through getMode and setMode.
     */
    val track: TextTrackImpl = mediaTrackGroup.getFormat(0).let { format ->
        TextTrackImpl(
                format.id,
                TrackIdGenerator.nextTrackUid(),
                format.label,
                "",
                TextTrackKind.METADATA.type, // It is called a metadata track, but technically it is a thumbnails track.
                "thumbnails",
                TextTrackReadyState.LOADED,
                TextTrackType.NONE,
                null,
                false,
                this
        )
    }

    private var _mode: TextTrackMode = TextTrackMode.DISABLED
    override fun getMode(): TextTrackMode = _mode

    /**
     * Returns early when the mode is unchanged, so track.change() only fires on a real transition.
     */
    override fun setMode(mode: TextTrackMode) {
        if (_mode == mode) {
            return
        }
        _mode = mode
        track.change()
    }

    /**
     * After scope.cancel(), every later launch on this scope is cancelled at once, so no further
     * cues are added or removed.
     */
    fun destroy() {
        updateJob?.cancel()
        scope.cancel()
    }

    /**
     * Runs on the main-thread scope, so removals never interleave with the addCues call of an
     * update job.
     */
    fun removeCuesBefore(minimumEndTime: Double) {
        scope.launch {
            track.removeCuesBefore(minimumEndTime)
        }
    }


    /**
     * Handles the updated timeline which is provided as a [Timeline.Window]. This method creates a job responsible to parse
     * the thumbnail information from the manifest and add it to the provided thumbnail track.
     */
    fun handleTimeLineUpdate(window: Timeline.Window) {
        val manifest = window.manifest as? DashManifest ?: return // If there is no manifest available, we can stop the thumbnail extraction. There won't be any thumbnails.
        if (track.mode === TextTrackMode.DISABLED) {
            return // If the thumbnail track is disabled, we can stop the thumbnail extraction. There is no need for thumbnails.
        }

        // A different update was trigger while already processing one. Therefore we will cancel the other update to make room for the new one.
        val previousUpdateJob = updateJob
        if (previousUpdateJob != null) {
            previousUpdateJob.cancel()
        }
        // Cancellation is cooperative, so the old job may still be running when this one starts.
        updateJob = scope.launch {
            // Wait until the cancelled update has finished before adding new cues.
            previousUpdateJob?.join()

            // Segments ending before the start of the last existing cue are skipped; an empty
            // track gives zero, so every available segment is collected.
            val lastCue = track.cues.asList().lastOrNull()
            val lastTileStartTime = lastCue?.startTime?.toDuration(DurationUnit.SECONDS) ?: Duration.ZERO
            // Manifest parsing runs off the main thread; only the cue insertion returns to Main.
            val textCues = withContext(Dispatchers.Default) {
                collectThumbnailCues(window, manifest, lastTileStartTime)
            }
            track.addCues(textCues)
        }
    }

    fun collectThumbnailCues(window: Timeline.Window, manifest: DashManifest, lastTileStartTime: Duration): List<TextCue> {
        val resultTextCues = mutableListOf<TextCue>()
        // Iterate over the periods of the manifest
        for (p in 0..<manifest.periodCount) {
            val period = manifest.getPeriod(p)
            val adaptationSets = period.adaptationSets
            // Select the thumbnail adaptation set
            val thumbnailAdaptationSet = adaptationSets.firstOrNull { it.id.toString() == mediaTrackGroup.id } // First try to find the adaptation set corresponding to the initial track.
                    ?: adaptationSets.firstOrNull { it.type == C.TRACK_TYPE_IMAGE } // If it can't be found, try to find it based on the type.
                    ?: continue // Continue to the next period.
            // Select the representation
            val representation = thumbnailAdaptationSet.representations.firstOrNull() ?: continue
            val segmentIndex = representation.index ?: continue
            // With no base URL the segment URL is resolved against an empty string.
            val tileUrl = representation.baseUrls.firstOrNull()?.url ?: "" // Getting the image tile URL.
            val format = representation.format
            val tileWidth = format.width
            val xDimension: Int
            val yDimension: Int
            // Take the grid size from the first thumbnail tile descriptor with a valid "<columns>x<rows>" value.
            val tileDimensions = representation.essentialProperties
                    .firstNotNullOfOrNull { descriptor ->
                        if (descriptor.schemeIdUri.equals(ThumbnailTileConstants.THUMBNAIL_TILE_SCHEME_ID_URI, ignoreCase = true) ||
                                descriptor.schemeIdUri.equals(ThumbnailTileConstants.INVALIDLY_USED_SCHEME_ID_OF_DASH_IF_SAMPLE_STREAMS, ignoreCase = true)) {
                            parseTileDimensions(descriptor.value, tileWidth, format.height)
                        } else {
                            null
                        }
                    }
                    ?: Pair(1, 1) // Default to a single thumbnail per tile.
            xDimension = tileDimensions.first
            yDimension = tileDimensions.second

            // A segment's start is its period start plus its index time, so cue times are on the
            // manifest timeline.
            val periodStart = period.startMs.toDuration(DurationUnit.MILLISECONDS)
            val periodDurationMs = manifest.getPeriodDurationMs(p)
            // An unknown period duration gives an infinite end, so segments are never clamped for
            // that period.
            val periodEnd = if (periodDurationMs == C.TIME_UNSET) {
                Duration.INFINITE
            } else {
                periodStart + periodDurationMs.toDuration(DurationUnit.MILLISECONDS)
            }
            val periodDurationUs = manifest.getPeriodDurationUs(p)
            // The available segment range depends on the window's current wall-clock time, so for live
            // streams it moves between updates.
            val firstSegmentNum = segmentIndex.getFirstAvailableSegmentNum(periodDurationUs, Util.msToUs(window.currentUnixTimeMs))
            val endSegmentNum = segmentIndex.getAvailableSegmentCount(periodDurationUs, Util.msToUs(window.currentUnixTimeMs)) + firstSegmentNum
            for (segmentNum in firstSegmentNum..<endSegmentNum) {
                val segmentStart = periodStart + segmentIndex.getTimeUs(segmentNum).toDuration(DurationUnit.MICROSECONDS)
                // The first segment with an unknown duration ends the scan of this period; later
                // segments of the period are not read.
                val segmentDuration = segmentIndex.getDurationUs(segmentNum, periodDurationUs)
                        .takeIf { it != C.TIME_UNSET }
                        ?.toDuration(DurationUnit.MICROSECONDS)
                        ?: break
                // A segment never ends after its period.
                val segmentEnd = (segmentStart + segmentDuration).coerceAtMost(periodEnd)
                if (segmentEnd >= lastTileStartTime) {
                    val segmentUrl = segmentIndex.getSegmentUrl(segmentNum).resolveUriString(tileUrl)
                    resultTextCues.addAll(
                            createThumbnailCues(
                                    tileStartTime = segmentStart.toDouble(DurationUnit.SECONDS),
                                    tileEndTime = segmentEnd.toDouble(DurationUnit.SECONDS),
                                    tileURL = segmentUrl,
                                    tileWidth = tileWidth,
                                    tileHeight = format.height,
                                    amountOfHorizontalThumbnails = xDimension,
                                    amountOfVerticalThumbnails = yDimension,
                                    defaultSegmentDuration = segmentDuration.toDouble(DurationUnit.SECONDS)
                            )
                    )
                }
            }
        }
        return resultTextCues
    }

    private fun parseTileDimensions(value: String?, tileWidth: Int, tileHeight: Int): Pair<Int, Int>? {
        val match = ThumbnailTileConstants.THUMBNAIL_DIMENSION_REGEX.find(value ?: "") ?: return null
        val columns = match.groupValues[1].toIntOrNull() ?: return null
        val rows = match.groupValues[2].toIntOrNull() ?: return null
        // Every thumbnail covers at least one pixel of the tile.
        if (columns !in 1..tileWidth || rows !in 1..tileHeight || columns.toLong() * rows > Int.MAX_VALUE) {
            return null
        }
        return Pair(columns, rows)
    }

    /**
     * Example: a 1600x900 tile with a 5x4 grid and a 20 s segment gives 20 cues of 1 s, each
     * 320x225. Cue 7 (y=1, x=2) starts 7 s after the tile and carries "#xywh=640,225,320,225".
     */
    fun createThumbnailCues(tileStartTime: Double, tileEndTime: Double, tileURL: String, tileWidth: Int, tileHeight: Int, amountOfHorizontalThumbnails: Int, amountOfVerticalThumbnails: Int, defaultSegmentDuration: Double): List<TextCue> = amountOfHorizontalThumbnails.times(amountOfVerticalThumbnails).let { cueCount ->
        val thumbnailWidth = tileWidth.toDouble().div(amountOfHorizontalThumbnails)
        val thumbnailHeight = tileHeight.toDouble().div(amountOfVerticalThumbnails)
        val roundedWidth = thumbnailWidth.roundToInt()
        val roundedHeight = thumbnailHeight.roundToInt()
        // Cue length comes from the full segment duration, not the period-clamped tile end.
        val cueDuration: Double = defaultSegmentDuration.div(cueCount)
        when {
            // This single cue ends at tileStartTime + defaultSegmentDuration, even when
            // tileEndTime is earlier.
            cueCount == 1 -> { // If the segment has only one thumbnail tile, there is no need for constructing multiple cues for a single thumbnail.
                listOf(TextCue(id = "", startTime = tileStartTime, endTime = tileStartTime + cueDuration, content = JSONObject(mapOf("content" to tileURL))))
            }

            else -> {
                buildList(cueCount) { // The thumbnails of a tile are laid out row by row and shown one after another.
                    for (y in 0..<amountOfVerticalThumbnails) {
                        for (x in 0..<amountOfHorizontalThumbnails) {
                            val cueIndex = y.times(amountOfHorizontalThumbnails).plus(x)
                            val cueStart = cueIndex.times(cueDuration).plus(tileStartTime)
                            val cueEnd = cueStart.plus(cueDuration)
                            add(
                                    TextCue(
                                            id = "",
                                            startTime = cueStart,
                                            endTime = cueEnd,
                                            content = JSONObject(
                                                    mapOf(
                                                            "content" to "$tileURL#xywh=${x.times(thumbnailWidth).roundToInt()},${y.times(thumbnailHeight).roundToInt()},$roundedWidth,$roundedHeight"
                                                    )
                                            )
                                    )
                            )
                            // The cue that reaches tileEndTime is still added and may end after
                            // it. The remaining grid cells of a clamped tile get no cues.
                            if (cueEnd >= tileEndTime) { // Stop parsing cues when the end time is exceeded.
                                return@buildList
                            }
                        }
                    }
                }
            }
        }
    }
}
