package com.valsafen.android.api.player.track.mediatrack.quality

/**
 * A quality of an audio track.
 */
interface AudioQuality : Quality
