/*
 * Looks up a fixed list of optional integration factory classes on the classpath and adds one
 * integration from each found factory to a view's player. The lookup happens once, on first use,
 * and its result is shared by every view that calls addAutomaticIntegrations.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.ValsaFenView

/**
 * The default lazy mode is synchronized, so the classpath scan runs once even if several views
 * start together.
 */
private val availableIntegrations by lazy {
    loadIntegrationFactories()
}

internal fun ValsaFenView.addAutomaticIntegrations() {
    // Each view gets a fresh integration from every factory, in the order the class names are
    // listed.
    availableIntegrations.forEach { integration ->
        player.addIntegration(integration.createIntegration(this))
    }
}

// Loads the integration factories that are present on the classpath.
private fun loadIntegrationFactories(): List<IntegrationFactory> {
    // run on a new mutable list lets mapNotNullTo fill it, and that same list is returned.
    return mutableListOf<IntegrationFactory>().run {
        listOf(
            "com.valsafen.android.api.ads.ima.GoogleImaIntegrationFactory",
            "com.valsafen.android.api.ads.dai.GoogleDaiIntegrationFactory",
            "com.valsafen.android.api.ads.mediatailor.MediaTailorIntegrationFactory",
            "com.valsafen.android.api.ads.theoads.TheoAdsIntegrationFactory",

            "com.valsafen.android.api.cast.CastIntegrationFactory",

            "com.valsafen.android.api.millicast.MillicastIntegrationFactory"
        ).mapNotNullTo(this) {
            try {
                // Only ClassNotFoundException is caught, so an absent class is skipped. A class
                // that is present but does not implement IntegrationFactory fails in asSubclass
                // with ClassCastException, and one that is not a Kotlin object fails through error
                // with IllegalStateException.
                val cls = Class.forName(it).asSubclass(IntegrationFactory::class.java)
                cls.kotlin.objectInstance ?: error("Integration must be a singleton object that implements IntegrationFactory")
            } catch (_: ClassNotFoundException) {
                null
            }
        }
    }
}
