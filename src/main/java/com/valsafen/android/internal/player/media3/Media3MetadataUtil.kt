package com.valsafen.android.internal.player.media3

import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.SourceType

/**
 * List views of media3 containers that only offer indexed access.
 */
object Media3MetadataUtil {
    @JvmStatic
    fun getFormats(trackGroup: TrackGroup): List<Format> {
        return List(trackGroup.length) { trackGroup.getFormat(it) }
    }

    @JvmStatic
    fun getEntries(metadata: Metadata): List<Metadata.Entry> {
        return List(metadata.length()) { metadata.get(it) }
    }
}

/**
 * The MIME type MultiFormatMediaSourceFactory picks its per-format factory by.
 */
val SourceType.asExoMimeType: String
    get() = when (this) {
        SourceType.DASH -> MimeTypes.APPLICATION_MPD
        SourceType.HLS, SourceType.HLSX -> MimeTypes.APPLICATION_M3U8
        SourceType.MP4 -> MimeTypes.VIDEO_MP4
        SourceType.AAC -> MimeTypes.AUDIO_AAC
        SourceType.MKV -> MimeTypes.VIDEO_MATROSKA
        SourceType.MP3 -> MimeTypes.AUDIO_MPEG
        SourceType.M4A -> MimeTypes.AUDIO_MP4
        SourceType.WAV -> MimeTypes.AUDIO_WAV
        SourceType.HESP, SourceType.MILLICAST, SourceType.THEOLIVE -> mimeType
    }

/**
 * The sample MIME type of a side-loaded text track format; null when the format is not known.
 */
val TextTrackType?.asExoMimeType: String?
    get() = when (this) {
        TextTrackType.SRT -> MimeTypes.APPLICATION_SUBRIP
        TextTrackType.TTML -> MimeTypes.APPLICATION_TTML
        TextTrackType.WEBVTT -> MimeTypes.TEXT_VTT
        TextTrackType.CEA608 -> MimeTypes.APPLICATION_CEA608
        TextTrackType.EMSG -> MimeTypes.APPLICATION_EMSG
        TextTrackType.ID3 -> MimeTypes.APPLICATION_ID3
        TextTrackType.TIMECODE -> TIMECODE_MIME_TYPE
        TextTrackType.NONE, null -> null
    }

/**
 * Time code samples, decoded by TimecodeAwareDecoderFactory.
 */
internal const val TIMECODE_MIME_TYPE = "application/timecode"
