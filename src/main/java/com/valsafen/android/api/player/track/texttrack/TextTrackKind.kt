package com.valsafen.android.api.player.track.texttrack

/**
 * What a text track is for; [type] is the kind's name as text tracks report it.
 */
enum class TextTrackKind(val type: String) {
    CAPTIONS("captions"),
    DESCRIPTIONS("descriptions"),
    METADATA("metadata"),
    SUBTITLES("subtitles");

    override fun toString(): String = type
}
