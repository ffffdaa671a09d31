package com.valsafen.android.api.contentprotection

import com.valsafen.android.api.source.drm.DRMConfiguration

/**
 * Builds a [ContentProtectionIntegration] for the DRM configuration of a source. Registered per
 * integration id and key system with
 * [com.valsafen.android.api.ValsaFenGlobal.registerContentProtectionIntegration].
 */
fun interface ContentProtectionIntegrationFactory {
    fun build(configuration: DRMConfiguration): ContentProtectionIntegration
}
