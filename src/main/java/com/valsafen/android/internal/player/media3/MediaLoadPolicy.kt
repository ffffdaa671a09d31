package com.valsafen.android.internal.player.media3

/**
 * Load settings carried as a DataSpec's custom data: how many times a failed load is retried
 * before its error is reported.
 */
data class MediaLoadPolicy(
    val minimumLoadableRetryCount: Int
)
