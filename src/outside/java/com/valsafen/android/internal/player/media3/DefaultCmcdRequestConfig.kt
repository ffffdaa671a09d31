package com.valsafen.android.internal.player.media3

import L9.E_2
import L9.N_2
import androidx.media3.common.C

@Suppress("OPT_IN_USAGE")
internal class DefaultCmcdRequestConfig : N2.i_2 {
    override fun getCustomData(): N_2 {
        return E_2.f
    }

    /**
     * The requested maximum throughput stays unset whatever throughput was measured.
     */
    override fun getRequestedMaximumThroughputKbps(throughputKbps: Int): Int {
        return C.RATE_UNSET_INT
    }

    /**
     * Every CMCD key is sent.
     */
    override fun isKeyAllowed(key: String?): Boolean {
        return true
    }
}
