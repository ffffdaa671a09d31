package com.valsafen.android.internal.util

import android.net.Uri
import com.valsafen.android.api.source.SourceType
import java.util.Locale

object SourceTypeUtil {
    /**
     * Guesses the type of a source that declares none from its URL's path extension. URLs
     * without a known extension are taken as progressive media, whose container the player
     * detects from the content itself.
     */
    @JvmStatic
    fun guessSourceTypeFromUrl(src: String?): SourceType {
        val path = src?.let { Uri.parse(it).path } ?: return SourceType.MP4
        val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.US)
        return when (extension) {
            "m3u8", "m3u" -> SourceType.HLS
            "mpd" -> SourceType.DASH
            "aac" -> SourceType.AAC
            "mkv", "webm" -> SourceType.MKV
            "mp3" -> SourceType.MP3
            "m4a" -> SourceType.M4A
            "wav" -> SourceType.WAV
            else -> SourceType.MP4
        }
    }

    /**
     * True for single-file media read by the progressive extractors rather than through a
     * manifest.
     */
    @JvmStatic
    fun isProgressiveSourceType(type: SourceType): Boolean = when (type) {
        SourceType.MP4, SourceType.AAC, SourceType.MKV, SourceType.MP3, SourceType.M4A, SourceType.WAV -> true
        else -> false
    }
}
