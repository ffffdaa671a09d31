package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.internal.player.ContentPlayer

/**
 * An integration that stands in the playback path: it exposes its own [contentPlayer], which
 * plays through the backing player below it (the next integration, or the content player).
 */
interface RoutableIntegration : Integration {
    val contentPlayer: ContentPlayer

    fun setBackingPlayer(player: ContentPlayer)

    /**
     * Called once the integration is linked into the chain.
     */
    fun setup()

    /**
     * Tears the integration down; [detachOnly] leaves the backing player alive. [callback] runs
     * when done.
     */
    fun destroy(detachOnly: Boolean, callback: () -> Unit)
}
