/*
 * Content player that keeps the supported integrations in a list sorted by priority number and
 * chains the routable ones into a stack of players. Each routable integration is backed by the
 * player of the next routable one in the list, and the last one is backed by the wrapped
 * contentPlayer. The first one's player is the one exposed through swapPlayer. Adding an
 * integration also registers it with the lifecycle manager, ads manager, player registry or cast
 * manager, depending on which interfaces it implements; removing it undoes those steps and
 * re-links the stack. Errors dispatched by the ads manager stay as the reported error until the
 * next reset.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.ads.AdsIntegration
import com.valsafen.android.internal.ads.AdsManager
import com.valsafen.android.internal.cast.chromecast.CastManager
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.player.AbstractContentPlayer
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.player.ContentPlayerRegistry
import com.valsafen.android.internal.util.CollectionUtils
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager
import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList

// Content player that routes through the registered integrations, ordered by priority.
internal class IntegratedContentPlayer(
    private val contentPlayer: ContentPlayer,
    private val lifecycleManager: LifeCycleManager,
    private val ads: AdsManager,
    private val chromecast: CastManager,
    private val contentPlayerRegistry: ContentPlayerRegistry
) : AbstractContentPlayer(contentPlayer), ContentPlayerErrorDispatcher {

    companion object {
        /**
         * Integrations whose type is outside this set are handed entirely to
         * AbstractContentPlayer.
         */
        private val SUPPORTED_INTEGRATIONS: EnumSet<IntegrationType> = EnumSet.of(
            IntegrationType.GOOGLE_IMA,
            IntegrationType.GOOGLE_DAI,
            IntegrationType.ANALYTICS,
            IntegrationType.AWS_MEDIATAILOR,
            IntegrationType.THEO_ADS,
            IntegrationType.MEDIA3,
            IntegrationType.MILLICAST,
            IntegrationType.THEO_LIVE,
            IntegrationType.DVR,
            IntegrationType.CAST,
        )
    }

    /**
     * Set by dispatchErrorEvent and cleared by reset. While it is null, the base player's error is
     * reported.
     */
    private var _error: String? = null
    override val error: String?
        get() = _error ?: super.error

    /**
     * Sorted by ascending priority number. Each type appears at most once, because addIntegration
     * first removes any integration of the same type.
     */
    val integrations = CopyOnWriteArrayList<Integration>()
    /**
     * Mirrors integrations keyed by type, so getIntegration does not have to scan the list.
     */
    private val integrationByType = mutableMapOf<IntegrationType, Integration>()
    /**
     * The routable subset of integrations, in the same order. The entry at position i is backed by
     * the contentPlayer of the entry at position i + 1.
     */
    val routableIntegrations = CopyOnWriteArrayList<RoutableIntegration>()

    init {
        // Lets the ads manager report its errors through dispatchErrorEvent, which records the
        // message for error.
        ads.setErrorDispatcher(this)
    }

    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void>?) {
        // Reset first, then let the ads set the source before the player does
        reset {
            // The base player receives the description the ads manager passes to this callback,
            // not the original source argument.
            ads.setSource(source) { description ->
                super.setSource(description, config, callback)
            }
        }
    }

    override fun reset(callback: ResultCallback<Void>?) {
        _error = null
        super.reset(callback)
    }

    override fun destroy(detachOnly: Boolean, callback: ResultCallback<Void>?) {
        // Teardown order is: base player first, then every integration one after another, then the
        // ads manager, and only after that the caller's callback.
        super.destroy(detachOnly) {
            removeAllIntegrations {
                ads.destroy {
                    callback?.onResult(null)
                }
            }
        }
    }

    override fun dispatchErrorEvent(event: ErrorEvent) {
        // The message is kept so the error getter returns it until the next reset.
        _error = event.errorObject.message
        dispatchEvent(event)
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? = integrationByType[integrationType] ?: super.getIntegration(integrationType)

    override fun addIntegration(integration: Integration) {
        checkNotDestroyed()

        if (!isSupported(integration)) {
            return super.addIntegration(integration)
        }

        // Replacing an integration of the same type removes the old one first. For routable
        // integrations this re-links the stack before the new one is inserted.
        integrations.find { it.type == integration.type }?.let { existing ->
            removeIntegration(existing)
        }

        // The index comes from the priority comparator. For example, with CAST (1) and ANALYTICS
        // (6) present, GOOGLE_IMA (4) is meant to land at index 1.
        val index = CollectionUtils.binarySearchInsertIndex(integrations, integration, compareIntegrationByPriority)
        integrations.add(index, integration)
        integrationByType[integration.type] = integration

        if (integration is LifeCycleListener) {
            lifecycleManager.addListener(integration)
        }

        if (integration is AdsIntegration) {
            ads.addIntegration(integration)
        }

        if (integration is ContentPlayerFactory) {
            contentPlayerRegistry.register(integration as ContentPlayerFactory)
        }

        if (integration is RoutableIntegration) {
            integration as RoutableIntegration

            val insertIndex = CollectionUtils.binarySearchInsertIndex(
                routableIntegrations,
                integration,
                compareIntegrationByPriority,
            )

            // parent is the routable entry just before the insert point (lower priority number),
            // and child is the one just after. For example, if THEO_LIVE (0) and DVR (9) are
            // routable and CAST (1) is added at index 1, then CAST is backed by DVR's player and
            // THEO_LIVE is re-backed by CAST's player.
            val parent = routableIntegrations.getOrNull(insertIndex - 1)
            val child = routableIntegrations.getOrNull(insertIndex)

            routableIntegrations.add(insertIndex, integration)

            // Without a child, the new integration is at the bottom of the stack and wraps the
            // wrapped contentPlayer directly.
            val underlyingPlayer = child?.contentPlayer ?: contentPlayer
            integration.setBackingPlayer(underlyingPlayer)

            // With a parent, the exposed player stays the same and only the parent's backing
            // changes.
            if (parent != null) {
                parent.setBackingPlayer(integration.contentPlayer)
            } else {
                swapPlayer(integration.contentPlayer) // change exposed player
            }

            // setup runs after wiring, so the integration already has its backing player and its
            // place in the stack.
            integration.setup()
        }

        if (integration is InternalCastIntegration) {
            chromecast.castIntegration = integration
        }
    }

    override fun removeIntegration(integration: Integration) {
        checkNotDestroyed()
        // The callback is empty, so this returns without waiting for a routable integration's
        // asynchronous destroy.
        removeIntegrationWithCallback(integration) {}
    }

    private fun removeIntegrationWithCallback(integration: Integration, callback: () -> Unit) {
        if (!isSupported(integration)) {
            super.removeIntegration(integration)
            return callback.invoke()
        }

        // An integration that is not in the list skips every other step, but the callback still
        // runs.
        if (!integrations.remove(integration)) {
            return callback.invoke()
        }

        integrationByType.remove(integration.type)

        if (integration is LifeCycleListener) {
            lifecycleManager.removeListener(integration)
        }

        if (integration is AdsIntegration) {
            ads.removeIntegration(integration)
        }

        if (integration is ContentPlayerFactory) {
            contentPlayerRegistry.unregister(integration as ContentPlayerFactory)
        }

        if (integration is InternalCastIntegration) {
            // The cast manager's current integration is cleared and destroyed; if it holds none,
            // nothing happens here.
            val castIntegration: InternalCastIntegration? = chromecast.castIntegration
            if (castIntegration != null) {
                chromecast.castIntegration = null
                castIntegration.destroy()
            }
        }

        if (integration is RoutableIntegration) {
            // For routable integrations the callback is deferred until their destroy completes;
            // every other kind calls it immediately.
            removeRoutableIntegration(integration, callback)
        } else {
            callback.invoke()
        }
    }

    internal fun removeAllIntegrations(callback: () -> Unit = {}) {
        // A snapshot copy is iterated, so removals from integrations do not disturb the walk.
        // Integrations are removed in priority order, each one only after the previous removal's
        // callback.
        removeIntegrationsInOrder(ArrayDeque(integrations), callback)
    }

    private fun removeIntegrationsInOrder(list: ArrayDeque<Integration>, callback: () -> Unit) {
        val next: Integration? = if (list.isEmpty()) null else list.removeFirst()

        if (next == null) {
            callback.invoke()
        } else {
            // Each step continues from the previous removal's callback, so asynchronous destroys
            // are serialized.
            removeIntegrationWithCallback(next) {
                removeIntegrationsInOrder(list, callback)
            }
        }
    }

    private fun removeRoutableIntegration(integration: RoutableIntegration, callback: () -> Unit) {
        // NOTE: when any subset of integrations are removed, the other ones
        // "merge" (depending on priority ordering)
        val index = routableIntegrations.indexOf(integration)
        // Example with routable entries [A, B, C]: removing B re-backs A with C's player; removing
        // A exposes B's player through swapPlayer; removing C re-backs B with contentPlayer.
        val parent: RoutableIntegration? = routableIntegrations.getOrNull(index - 1)
        val child: RoutableIntegration? = routableIntegrations.getOrNull(index + 1)
        val underlyingPlayer: ContentPlayer = child?.contentPlayer ?: contentPlayer

        // correctly remove from list for backing player resolution
        routableIntegrations.removeAt(index)

        // avoid setting properties on an already destroyed player
        if (isDestroyed) {
            return callback.invoke()
        }

        // if not, then we have 2 options: set upper layer, or swap player
        if (parent != null) {
            parent.setBackingPlayer(underlyingPlayer)
        } else {
            swapPlayer(underlyingPlayer) // change exposed player
        }

        // The integration is destroyed only after it has been unlinked, and the caller's callback
        // fires when that destroy completes.
        integration.destroy(true) { callback.invoke() }
    }

    fun isSupported(integration: Integration): Boolean {
        // Support is decided by the integration's type alone.
        return SUPPORTED_INTEGRATIONS.contains(integration.type)
    }

}
