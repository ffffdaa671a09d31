package com.valsafen.android.internal.source

import androidx.media3.common.Format
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource

/**
 * The media source of one side-loaded text track, merged next to the main source. It plays the
 * wrapped source unchanged and keeps the [format] the track is announced with, so the track can
 * be matched to its side-loaded description.
 */
internal class TextTrackMediaSource(mediaSource: MediaSource, val format: Format) : WrappingMediaSource(mediaSource)
