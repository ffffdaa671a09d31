package com.valsafen.android.internal.track

import androidx.media3.common.C
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import java.util.concurrent.atomic.AtomicInteger

/**
 * Maps a text track to the renderer track type that plays it, and numbers qualities.
 */
object TextTrackTypes {

    /** Renderer track type of chapter tracks. */
    const val TRACK_TYPE_CHAPTERS = 10001

    /** Renderer track type of thumbnail tracks. */
    const val TRACK_TYPE_THUMBNAILS = 10002

    private val qualityUid = AtomicInteger()

    /**
     * Metadata tracks (or tracks of no known kind) labelled "chapters" or "thumbnails", in any
     * case, are chapter and thumbnail tracks; every other track is a plain text track.
     */
    @JvmStatic
    fun getTextTrackType(kind: TextTrackKind?, label: String?): Int {
        if (kind != null && kind != TextTrackKind.METADATA) {
            return C.TRACK_TYPE_TEXT
        }
        return when (label?.lowercase()) {
            "chapters" -> TRACK_TYPE_CHAPTERS
            "thumbnails" -> TRACK_TYPE_THUMBNAILS
            else -> C.TRACK_TYPE_TEXT
        }
    }

    /**
     * A process-wide unique uid for a quality, counting from 0.
     */
    @JvmStatic
    fun nextQualityId(): Int = qualityUid.getAndIncrement()
}
