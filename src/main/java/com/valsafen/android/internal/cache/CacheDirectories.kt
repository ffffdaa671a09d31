package com.valsafen.android.internal.cache

import android.content.Context
import java.io.File

/**
 * Offline downloads live under the app's files directory, which the system does not clear on low
 * storage as it does the cache directory.
 */
internal object CacheDirectories {
    private const val ROOT = "valsafen_cache"

    @JvmStatic
    fun getMedia3CacheDirectory(context: Context): String {
        val directory = File(File(context.filesDir, ROOT), "media3")
        directory.mkdirs()
        return directory.absolutePath
    }
}
