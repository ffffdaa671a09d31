package com.valsafen.android.internal.upstream

import androidx.media3.common.C
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.valsafen.android.api.network.NetworkConfiguration
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.media3.MediaLoadPolicy

/**
 * Load error handling of a player's media loads: media3's defaults (backoff, fallback to other
 * tracks and locations), with the retry limit taken from the player's [NetworkConfiguration].
 * A load whose DataSpec carries a [MediaLoadPolicy] is retried at least as often as that asks.
 */
internal class LoadErrorPolicy(
    val player: ContentPlayer,
    private val network: NetworkConfiguration,
) : DefaultLoadErrorHandlingPolicy() {

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        val maxRetries = network.maxRetries
        // Retries are bounded per load in getRetryDelayMsFor, which may allow more than maxRetries.
        return if (maxRetries >= 0) Int.MAX_VALUE else super.getMinimumLoadableRetryCount(dataType)
    }

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val retryDelayMs = super.getRetryDelayMsFor(loadErrorInfo)
        val maxRetries = network.maxRetries
        val policy = loadErrorInfo.loadEventInfo.dataSpec.customData as? MediaLoadPolicy
        if (policy != null && loadErrorInfo.errorCount <= policy.minimumLoadableRetryCount) {
            return retryDelayMs
        }
        // errorCount includes the failure being handled, so maxRetries retries are allowed.
        if (maxRetries >= 0 && loadErrorInfo.errorCount > maxRetries) {
            return C.TIME_UNSET
        }
        return retryDelayMs
    }
}
