/*
 * Implements the player plugin interface with methods that return immediately, so no player is
 * created, loaded, paused or destroyed.
 */
package com.ralvonex.ballylive.feature.ixlelor

import tv.ixlelor.easelivesdk.model.PlayerPluginInterface

/**
 * No-op [PlayerPluginInterface].
 */
class NoopPlayerPlugin : PlayerPluginInterface {

    override fun create() {
        // no-op
    }

    override fun load() {
        // no-op
    }

    override fun pause() {
        // no-op
    }

    override fun destroy() {
        // no-op
    }

    /**
     * Any url, including null, is accepted and discarded.
     */
    override fun setUrl(url: String?) {
        // no-op
    }
}
