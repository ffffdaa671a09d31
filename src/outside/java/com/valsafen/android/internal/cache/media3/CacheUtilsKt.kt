package com.valsafen.android.internal.cache.media3

import android.media.UnsupportedSchemeException
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskList
import java.util.UUID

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
 * Returns the first format with a non-null r, scanning periods, renderers, groups, then tracks.
 * State 0 gives zero periods, so nothing is checked and null is returned.
 */
fun getFirstFormatWithDrmInitData(helper: J2.g_2): androidx.media3.common.o_2? {
    val state = helper.c
    val periodCount = if (state == 0) {
        0
    } else {
        q2.e_2.g(state != 0)
        q2.e_2.g(helper.i)
        helper.l.j.size
    }
    for (periodIndex in 0 until periodCount) {
        q2.e_2.g(state == 2)
        q2.e_2.g(helper.i)
        q2.e_2.g(helper.j)
        val mappedTrackInfo = helper.n[periodIndex]
        for (rendererIndex in 0 until mappedTrackInfo.a) {
            val trackGroups = mappedTrackInfo.c[rendererIndex]
            for (groupIndex in 0 until trackGroups.a) {
                val trackGroup = trackGroups.a(groupIndex)
                for (trackIndex in 0 until trackGroup.a) {
                    val format = trackGroup.d[trackIndex]
                    if (format.r != null) {
                        return format
                    }
                }
            }
        }
    }
    return null
}

/**
 * Tries release through this helper first. On C2.h_2 it removes the key set through a new MediaDrm
 * instance, which is always released.
 */
fun C2.J_2.releaseOrRemoveLicense(keySetId: ByteArray) {
    try {
        synchronized(this) {
            a(3, C2.J_2.f, keySetId)
        }
    } catch (e: C2.h_2) {
        // Releasing failed: remove the license directly through a MediaDrm instance.
        val uuid: UUID = androidx.media3.common.f_2.d
        val mediaDrm: C2.y_2 = try {
            try {
                C2.C_2(uuid)
            } catch (schemeException: UnsupportedSchemeException) {
                throw C2.K_2(schemeException)
            } catch (instantiationException: Exception) {
                throw C2.K_2(instantiationException)
            }
        } catch (unsupportedException: C2.K_2) {
            q2.c_2.e("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            y8.a_2(5)
        }
        try {
            mediaDrm.G(keySetId)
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
inline fun <R> C2.J_2.use(block: (C2.J_2) -> R): R {
    val handlerThread = c

    return try {
        block(this)
    } finally {
        // Stops the helper's handler thread once the block has run.
        handlerThread.quit()
    }
}
