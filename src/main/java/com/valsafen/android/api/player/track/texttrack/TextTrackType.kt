package com.valsafen.android.api.player.track.texttrack

/**
 * The format of a text track's cues.
 */
enum class TextTrackType {
    NONE,
    SRT,
    TTML,
    WEBVTT,
    CEA608,
    EMSG,
    ID3,
    TIMECODE,
}
