package com.valsafen.android.internal.drm

import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.cache.media3.CacheLicenseInternalContinuation
import com.valsafen.android.internal.cache.media3.findBySource
import com.valsafen.android.internal.cache.media3.releaseOrRemoveLicense
import com.valsafen.android.internal.cache.media3.use
import com.valsafen.android.internal.contentprotection.integration.ContentProtectionIntegrationInitProvider
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.MediaItemExtras

/**
 * Gives each media item the DRM session manager its source's DRM configuration asks for. A
 * source without DRM configuration gets DrmSessionManager.DRM_UNSUPPORTED, which plays clear
 * content and reports encrypted content as unsupported.
 */
@UnstableApi
internal class DrmSessionManagerProvider(
    private val network: HttpNetwork,
    private val cache: Cache?,
    private val config: ValsaFenConfig?,
    private val contentProtectionIntegrationInitProvider: ContentProtectionIntegrationInitProvider,
) : androidx.media3.exoplayer.drm.DrmSessionManagerProvider {

    override fun get(mediaItem: MediaItem): DrmSessionManager {
        val typedSource = mediaItem.mediaMetadata.extras?.let { MediaItemExtras.fromBundle(it).typedSource }
        val drmConfiguration = typedSource?.drm ?: return DrmSessionManager.DRM_UNSUPPORTED
        val manager = build(drmConfiguration)
        // A cached source may have an offline license, which is then used instead of a request.
        val src = typedSource.src
        if (src != null && cache?.tasks?.findBySource(src) != null) {
            return OfflineAwareDrmSessionManager(manager)
        }
        return manager
    }

    /**
     * Widevine is preferred, then PlayReady, then ClearKey, among the key systems the
     * configuration names and this device supports. A configuration naming none (e.g. only an
     * integration) gets Widevine with the license URL from the manifest.
     */
    fun build(drmConfiguration: DRMConfiguration): DefaultDrmSessionManager {
        val configured = listOf(KeySystemId.WIDEVINE, KeySystemId.PLAYREADY, KeySystemId.CLEAR_KEY)
            .filter { getKeySystemConfiguration(drmConfiguration, it) != null }
        val keySystem = configured.firstOrNull { uuidFromKeySystem(it)?.let(FrameworkMediaDrm::isCryptoSchemeSupported) == true }
            ?: configured.firstOrNull()
            ?: KeySystemId.WIDEVINE
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuidFromKeySystem(keySystem)!!, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .setMultiSession(keySystem == KeySystemId.CLEAR_KEY)
            .build(ExoMediaDrmCallback(network, drmConfiguration, contentProtectionIntegrationInitProvider))
    }

    /**
     * Blocks while the license is fetched; must not run on the main thread. An existing license is
     * released first, so only the new key set stays on the device.
     */
    @Throws(DrmSession.DrmSessionException::class)
    fun downloadOfflineLicense(drmConfiguration: DRMConfiguration, format: Format, existingKeySetId: ByteArray?): ByteArray {
        return OfflineLicenseHelper(build(drmConfiguration), DrmSessionEventListener.EventDispatcher()).use { helper ->
            existingKeySetId?.let { helper.releaseOrRemoveLicense(it) }
            helper.downloadLicense(format)
        }
    }

    /**
     * Switches the wrapped manager to the stored offline license of the first format whose
     * Widevine key ids have one, before that format's session is created.
     */
    private class OfflineAwareDrmSessionManager(private val manager: DefaultDrmSessionManager) : DrmSessionManager {
        private var modeChosen = false

        private fun chooseMode(format: Format) {
            if (modeChosen) return
            val drmInitData = format.drmInitData ?: return
            modeChosen = true
            val store = CacheLicenseInternalContinuation.getInstance() ?: return
            val keySetId = drmInitData.getKeyIds(C.WIDEVINE_UUID).firstNotNullOfOrNull { store.getOfflineKeySetId(it) }
            if (keySetId != null) {
                manager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId)
            }
        }

        override fun prepare() = manager.prepare()

        override fun release() = manager.release()

        override fun setPlayer(playbackLooper: Looper, playerId: PlayerId) = manager.setPlayer(playbackLooper, playerId)

        override fun preacquireSession(eventDispatcher: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSessionManager.DrmSessionReference {
            chooseMode(format)
            return manager.preacquireSession(eventDispatcher, format)
        }

        override fun acquireSession(eventDispatcher: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSession? {
            chooseMode(format)
            return manager.acquireSession(eventDispatcher, format)
        }

        override fun getCryptoType(format: Format): Int = manager.getCryptoType(format)
    }
}
