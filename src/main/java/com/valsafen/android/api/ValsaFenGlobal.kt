package com.valsafen.android.api

import android.content.Context
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.internal.global.GlobalInstance

/**
 * What all players of an application share: the media cache and the registered content protection
 * integrations.
 */
interface ValsaFenGlobal {
    /** The media cache. */
    val cache: Cache

    /**
     * Registers the factory of the content protection integration with [integrationId] for
     * [keySystem]. Sources whose DRM configuration names that integration use it for their licence
     * requests.
     */
    fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        factory: ContentProtectionIntegrationFactory,
    )

    companion object {
        /**
         * The instance of the application [context] belongs to, created on first use.
         */
        @JvmStatic
        fun getSharedInstance(context: Context): ValsaFenGlobal = GlobalInstance.getSharedInstance(context)
    }
}
