package com.valsafen.android.internal.ads

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ads integrations of a player. A source passes through each of them, in the order they were
 * added, before the content player loads it; without integrations it is loaded unchanged.
 */
class AdsManager {
    private val integrations = CopyOnWriteArrayList<AdsIntegration>()

    /**
     * Where ad errors are reported as player errors.
     */
    var errorDispatcher: ContentPlayerErrorDispatcher? = null
        private set

    fun setErrorDispatcher(dispatcher: ContentPlayerErrorDispatcher) {
        errorDispatcher = dispatcher
    }

    fun addIntegration(integration: AdsIntegration) {
        integrations.addIfAbsent(integration)
    }

    fun removeIntegration(integration: AdsIntegration) {
        integrations.remove(integration)
    }

    fun setSource(source: SourceDescription?, callback: (SourceDescription?) -> Unit) {
        passThrough(integrations.toList(), 0, source, callback)
    }

    fun destroy(callback: () -> Unit) {
        integrations.clear()
        callback()
    }

    private fun passThrough(
        chain: List<AdsIntegration>,
        index: Int,
        source: SourceDescription?,
        callback: (SourceDescription?) -> Unit,
    ) {
        if (index >= chain.size) {
            callback(source)
            return
        }
        chain[index].setSource(source) { description ->
            passThrough(chain, index + 1, description, callback)
        }
    }
}
