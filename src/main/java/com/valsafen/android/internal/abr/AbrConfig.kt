package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.AbrStrategyConfiguration

/**
 * The ABR settings of one player: how many seconds to buffer ahead, and how to pick the first
 * qualities (null for the default strategy).
 */
data class AbrConfig(
    var targetBuffer: Int = DEFAULT_TARGET_BUFFER,
    var abrStrategy: AbrStrategyConfiguration? = null,
) {
    companion object {
        const val DEFAULT_TARGET_BUFFER = 20
    }
}
