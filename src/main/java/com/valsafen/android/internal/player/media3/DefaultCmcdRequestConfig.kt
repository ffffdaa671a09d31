/*
 * Supplies a CMCD request configuration with no custom data and no requested maximum throughput
 * that allows every key; a new one goes into each CmcdConfiguration built by
 * MultiFormatMediaSourceFactory.
 */
package com.valsafen.android.internal.player.media3

import androidx.media3.common.C
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import com.google.common.collect.ImmutableListMultimap

@Suppress("OPT_IN_USAGE")
internal class DefaultCmcdRequestConfig : CmcdConfiguration.RequestConfig {
    override fun getCustomData(): ImmutableListMultimap<String, String> {
        return ImmutableListMultimap.of()
    }

    override fun getRequestedMaximumThroughputKbps(throughputKbps: Int): Int {
        return C.RATE_UNSET_INT
    }

    override fun isKeyAllowed(key: String): Boolean {
        return true
    }
}
