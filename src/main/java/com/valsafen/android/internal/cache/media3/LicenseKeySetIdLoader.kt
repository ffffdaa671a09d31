/*
 * Downloads an offline DRM license for a format and returns its key set ID bytes. A session
 * manager is built from the cacher's provider for the given configuration and wrapped in an
 * OfflineLicenseHelper, which removes any stored license first.
 */
package com.valsafen.android.internal.cache.media3

import androidx.media3.common.Format
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import com.valsafen.android.api.source.drm.DRMConfiguration

internal class LicenseKeySetIdLoader(
    private val cacher: ExoSourceCacher,
    private val config: DRMConfiguration,
    private val format: Format) {
  suspend operator fun invoke(): ByteArray {
    val offlineLicenseHelper = OfflineLicenseHelper(
        cacher.drmSessionManagerProvider.build(config), DrmSessionEventListener.EventDispatcher())
    try {
      // A previously stored license is dropped before a new one is downloaded.
      cacher.offlineKeySetId?.let { keySetId ->
        offlineLicenseHelper.releaseOrRemoveLicense(keySetId)
      }
      return offlineLicenseHelper.downloadLicense(format)
    } finally {
      // Runs on success and on failure, so the helper is freed while errors still propagate.
      offlineLicenseHelper.release()
    }
  }
}
