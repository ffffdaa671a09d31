package com.valsafen.android.internal.contentprotection.integration

import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.source.drm.DRMConfiguration
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the content protection integration factories registered per integration id and key
 * system, and builds integrations from them.
 */
class ContentProtectionIntegrationInitProvider {

    private val factories = ConcurrentHashMap<Pair<String, KeySystemId>, ContentProtectionIntegrationFactory>()

    /**
     * A later registration for the same integration id and key system replaces the earlier one.
     */
    fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        factory: ContentProtectionIntegrationFactory,
    ) {
        factories[integrationId to keySystem] = factory
    }

    /**
     * Null when nothing is registered for the pair; a factory that throws also yields null, so the
     * license request goes ahead without an integration.
     */
    fun buildContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        configuration: DRMConfiguration,
    ): ContentProtectionIntegration? {
        val factory = factories[integrationId to keySystem] ?: return null
        return try {
            factory.build(configuration)
        } catch (e: Exception) {
            null
        }
    }
}
