package com.valsafen.android.internal.player.track.texttrack.id3

/**
 * Helpers for ID3 frame ids.
 */
object Id3Utils {

    /**
     * The frame ids Yospace uses for its ad-tracking ID3 tags; their payload is UTF-8 text.
     */
    private val YOSPACE_ID3_IDS = setOf("YPRG", "YTYP", "YSEQ", "YDUR", "YCSP")

    @JvmStatic
    fun isYospaceId3Id(id: String?): Boolean = id != null && id in YOSPACE_ID3_IDS
}
