package com.valsafen.android.internal.cache.media3

import J2.A_2
import android.content.Context
import com.valsafen.android.internal.cache.CacheDirectories
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.NetworkDataSource
import java.io.File

/**
 * Lazily created, process-wide instances. The synchronized getters create each one at most once,
 * and all of them share one database provider.
 */
class DownloadCacheProvider {
    companion object {

        private var databaseProvider: s2.b_2? = null
        private var downloadIndex: A_2? = null
        private var cache: u2.b_2? = null
        private var cacheDataSourceFactory: u2.e_2? = null
        private var downloadManager: ExoDownloadManager? = null

        /**
         * Used by the download manager and the data source factories alike, so both derive the
         * same keys.
         */
        val cacheKeyFactory: u2.i_2 = u2.i_2.Q

        @Synchronized
        fun getDatabaseProvider(context: Context): s2.b_2 {
            // applicationContext keeps this long-lived provider from holding a shorter-lived
            // context.
            return databaseProvider ?: s2.c_2(
                context.applicationContext,
                "exoplayer_internal.db",
                null,
                1
            ).also { databaseProvider = it }
        }

        @Synchronized
        fun getDownloadIndex(context: Context): A_2 {
            return downloadIndex ?: J2.a_2(getDatabaseProvider(context)).also { downloadIndex = it }
        }

        @Synchronized
        fun getCache(context: Context): u2.b_2 {
            return cache ?: u2.v(
                /* cacheDir = */ File(CacheDirectories.getMedia3CacheDirectory(context)),
                /* evictor = */ u2.s_2(),
                /* database = */ getDatabaseProvider(context)
            ).also {
                cache = it
            }
        }

        /**
         * Not cached: each call builds a new factory over the shared cache.
         */
        fun getCacheDataSourceFactory(context: Context, network: HttpNetwork): u2.e_2 {
            return u2.e_2().also { factory ->
                factory.a = getCache(context)
                factory.c = cacheKeyFactory
                factory.e = NetworkDataSource.Factory(network)
            }
        }

        @Synchronized
        fun getDownloadManager(context: Context, network: HttpNetwork): ExoDownloadManager {
            // Context and network from the first call are kept. Later arguments are ignored.
            return downloadManager ?: ExoDownloadManager(
                context, network, getCache(context), cacheKeyFactory, getDownloadIndex(context)
            ).also { downloadManager = it }
        }
    }
}
