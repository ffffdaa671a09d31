/*
 * Writes debug log lines about ad-stitched playback: the resolved player source under one tag, and
 * an asset key split at its first colon under another.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log

/**
 * Logcat: `adb logcat -s DaiPlaybackId:D` or `adb logcat -s DaiResolvedManifest:D`
 */
internal object DaiPlaybackIdentifier {
    const val LOG_TAG = "DaiPlaybackId"

    /** Tag for resolved player source logs. */
    const val RESOLVED_MANIFEST_TAG = "DaiResolvedManifest"

    fun logResolvedPlayerSrc(
        context: String,
        playerSrc: String?,
    ) {
        // Null and whitespace-only sources both become empty and are logged as "(empty yet)".
        val value = playerSrc?.trim().orEmpty()
        if (value.isEmpty()) {
            Log.d(RESOLVED_MANIFEST_TAG, "[$context] player.src=(empty yet)")
        } else {
            Log.d(RESOLVED_MANIFEST_TAG, "[$context] $value")
        }
    }

    fun log(
        context: String,
        rawAssetKey: String?,
    ) {
        if (rawAssetKey.isNullOrBlank()) {
            Log.d(LOG_TAG, "[$context] raw=(empty)")
            return
        }
        // Example: "abc:xy" gives id "abc" and suffix "xy"; "abc:" gives id "abc" and suffix
        // "(none)"; a key with no colon is logged whole as the id.
        val colonIndex = rawAssetKey.indexOf(':')
        val idPart = if (colonIndex >= 0) rawAssetKey.substring(0, colonIndex) else rawAssetKey
        val suffix =
            if (colonIndex >= 0 && colonIndex < rawAssetKey.length - 1) {
                rawAssetKey.substring(colonIndex + 1)
            } else {
                ""
            }
        Log.d(
            LOG_TAG,
            "[$context] full=$rawAssetKey | id=$idPart | suffix=${suffix.ifEmpty { "(none)" }}",
        )
    }
}
