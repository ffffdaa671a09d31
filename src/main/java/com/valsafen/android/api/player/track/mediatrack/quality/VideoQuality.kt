package com.valsafen.android.api.player.track.mediatrack.quality

/**
 * A quality of a video track.
 */
interface VideoQuality : Quality
