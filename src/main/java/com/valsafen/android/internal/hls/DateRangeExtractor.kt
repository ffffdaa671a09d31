package com.valsafen.android.internal.hls

import androidx.media3.common.C
import androidx.media3.common.ParserException
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.hls.HlsManifest
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.CueUpdater
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackList
import org.json.JSONObject

/**
 * Turns the EXT-X-DATERANGE tags of an HLS media playlist into the cues of a metadata text track
 * ("daterange"). A cue's content is a JSON object of the tag's attributes; its times are the
 * tag's dates in the player's reported time, which needs the playlist's program date time. The
 * track is added to the player's text tracks with the first date range.
 */
class DateRangeExtractor(
    private val textTracks: TextTrackList,
    private val cueUpdater: CueUpdater,
) : TextTrackImpl.Adapter {

    /**
     * The date range track, or null while no date range was seen.
     */
    var track: TextTrackImpl? = null
        private set

    private var mode = TextTrackMode.HIDDEN
    private val cuesById = mutableMapOf<String, TextCue>()

    /**
     * Reads the date ranges of the window's playlist. [windowAbsolutePositionMs] is the reported
     * time, in milliseconds, of the window's start.
     */
    fun extract(window: Timeline.Window, windowAbsolutePositionMs: Long) {
        val manifest = window.manifest as? HlsManifest ?: return
        if (window.windowStartTimeMs == C.TIME_UNSET) {
            // Without a program date time the dates cannot be placed on the timeline.
            return
        }
        for (tag in manifest.mediaPlaylist.tags) {
            if (!tag.startsWith(TAG_PREFIX)) {
                continue
            }
            val attributes = parseAttributes(tag.substring(TAG_PREFIX.length))
            val id = attributes["ID"] ?: continue
            val startDateMs = attributes["START-DATE"]?.let(::parseDate) ?: continue
            val endDateMs = attributes["END-DATE"]?.let(::parseDate)
                ?: (attributes["DURATION"] ?: attributes["PLANNED-DURATION"])?.toDoubleOrNull()?.let { startDateMs + (it * 1000).toLong() }
            val startTime = toReportedTime(startDateMs, window, windowAbsolutePositionMs)
            val endTime = endDateMs?.let { toReportedTime(it, window, windowAbsolutePositionMs) } ?: Double.POSITIVE_INFINITY
            val existing = cuesById[id]
            if (existing != null) {
                existing.startTime = startTime
                existing.endTime = endTime
                continue
            }
            val content = JSONObject()
            for ((name, value) in attributes) {
                content.put(name, value)
            }
            val cue = TextCue(id = id, startTime = startTime, endTime = endTime, content = content)
            cuesById[id] = cue
            getOrCreateTrack().addCue(cue)
        }
        if (cuesById.isNotEmpty()) {
            cueUpdater.timeMarchesOn()
        }
    }

    /**
     * Drops the track and its cues, for a new source.
     */
    fun reset() {
        cuesById.clear()
        track?.let {
            it.removeAllCues()
            cueUpdater.removeTrack(it)
            textTracks.removeTrack(it)
        }
        track = null
        mode = TextTrackMode.HIDDEN
    }

    override fun getMode(): TextTrackMode = mode

    override fun setMode(mode: TextTrackMode) {
        if (this.mode != mode) {
            this.mode = mode
            track?.change()
            cueUpdater.timeMarchesOn()
        }
    }

    private fun getOrCreateTrack(): TextTrackImpl {
        track?.let { return it }
        val newTrack = TextTrackImpl(
            "",
            TrackIdGenerator.nextTrackUid(),
            "daterange",
            "",
            TextTrackKind.METADATA.type,
            "daterange",
            TextTrackReadyState.LOADED,
            TextTrackType.NONE,
            null,
            false,
            this
        )
        track = newTrack
        textTracks.addTrack(newTrack)
        cueUpdater.addTrack(newTrack)
        return newTrack
    }

    private companion object {
        const val TAG_PREFIX = "#EXT-X-DATERANGE:"
        val ATTRIBUTE = Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)")

        fun parseAttributes(list: String): Map<String, String> {
            val attributes = LinkedHashMap<String, String>()
            for (match in ATTRIBUTE.findAll(list)) {
                attributes[match.groupValues[1]] = match.groupValues[2].removeSurrounding("\"")
            }
            return attributes
        }

        fun parseDate(value: String): Long? = try {
            Util.parseXsDateTime(value)
        } catch (e: ParserException) {
            null
        }

        fun toReportedTime(dateMs: Long, window: Timeline.Window, windowAbsolutePositionMs: Long): Double {
            return (dateMs - window.windowStartTimeMs + windowAbsolutePositionMs) / 1000.0
        }
    }
}
