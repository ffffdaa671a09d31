package com.valsafen.android.internal.cache.media3

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.offline.DownloadHelper
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskList

/**
 * Compares only each task's first source. Tasks without sources never match.
 */
fun CachingTaskList.filterBySource(src: String): List<CachingTask> {
    return filter { task -> task.source.sources.firstOrNull()?.src == src }
}

fun CachingTaskList.findBySource(src: String): CachingTask? {
    return firstOrNull { task -> task.source.sources.firstOrNull()?.src == src }
}

/**
 * Returns the first format with DRM init data, scanning periods, renderers, groups, then tracks.
 * A helper prepared without media has zero periods, so nothing is checked and null is returned.
 */
fun DownloadHelper.getFirstFormatWithDrmInitData(): Format? {
    for (periodIndex in 0 until periodCount) {
        val mappedTrackInfo = getMappedTrackInfo(periodIndex)
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            for (groupIndex in 0 until trackGroups.length) {
                val trackGroup = trackGroups.get(groupIndex)
                for (trackIndex in 0 until trackGroup.length) {
                    val format = trackGroup.getFormat(trackIndex)
                    if (format.drmInitData != null) {
                        return format
                    }
                }
            }
        }
    }
    return null
}

/**
 * Tries release through this helper first. On DrmSessionException it removes the key set through
 * a new Widevine ExoMediaDrm instance, which is always released.
 */
fun OfflineLicenseHelper.releaseOrRemoveLicense(keySetId: ByteArray) {
    try {
        releaseLicense(keySetId)
    } catch (e: DrmSession.DrmSessionException) {
        // Releasing failed: remove the license directly through a MediaDrm instance. The default
        // provider logs and falls back to a dummy instance when Widevine is unsupported.
        val mediaDrm: ExoMediaDrm = FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(C.WIDEVINE_UUID)
        try {
            mediaDrm.removeOfflineLicense(keySetId)
        } catch (unsupported: UnsupportedOperationException) {
            return
        } finally {
            mediaDrm.release()
        }
    }
}

/**
 * The helper must not be used after the block returns, even if the block throws.
 */
inline fun <R> OfflineLicenseHelper.use(block: (OfflineLicenseHelper) -> R): R {
    return try {
        block(this)
    } finally {
        // Stops the helper's handler thread once the block has run.
        release()
    }
}
