package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.source.drm.DRMConfiguration

internal class CacheLicenseCoroutine(
    private val cacher: ExoSourceCacher,
    private val isLicenseRenewal: Boolean,
    private val config: DRMConfiguration) {
  suspend operator fun invoke() {
    // Preparation must finish first so offlineKeySetId reflects any stored license before it is
    // checked.
    cacher.prepareJob.await()
    // An already stored license is only fetched again when renewing.
    if (isLicenseRenewal || cacher.offlineKeySetId == null) {
      cacher.cacheLicenseInternal(config, isLicenseRenewal)
    }
  }
}
