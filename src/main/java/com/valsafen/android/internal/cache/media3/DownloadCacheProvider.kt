/*
 * Lazily builds process-wide single instances for media3 offline caching and hands the same
 * objects to every caller. The database provider is the base: both the download index and the
 * SimpleCache are stored through it, and the download manager is built from the cache, the index
 * and the shared key factory. The synchronized getters create each object at most once per
 * process. getCacheDataSourceFactory is not synchronized, but it reaches the cache only through
 * the synchronized getCache.
 */
package com.valsafen.android.internal.cache.media3

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.WritableDownloadIndex
import com.valsafen.android.internal.cache.CacheDirectories
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.HttpDataSourceFactory
import java.io.File

class DownloadCacheProvider {
    companion object {

        private var databaseProvider: DatabaseProvider? = null
        private var downloadIndex: WritableDownloadIndex? = null
        private var cache: Cache? = null
        private var downloadManager: ExoDownloadManager? = null

        /**
         * One key factory is shared by the playback data source factory and the download manager,
         * so both compute cache keys the same way for the same request.
         */
        private val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT

        fun getCacheKeyFactory(): CacheKeyFactory = cacheKeyFactory

        @Synchronized
        fun getDatabaseProvider(context: Context): DatabaseProvider {
            // applicationContext keeps this long-lived provider from holding a shorter-lived
            // context. The standalone provider opens "exoplayer_internal.db", version 1.
            return databaseProvider ?: StandaloneDatabaseProvider(
                context.applicationContext
            ).also { databaseProvider = it }
        }

        @Synchronized
        fun getDownloadIndex(context: Context): WritableDownloadIndex {
            return downloadIndex ?: DefaultDownloadIndex(getDatabaseProvider(context)).also { downloadIndex = it }
        }

        @Synchronized
        fun getCache(context: Context): Cache {
            // This runs on every call, even when the cache already exists and is simply returned.
            CacheLicenseInternalContinuation.init(context)
            // NoOpCacheEvictor never evicts, so cached media stays until it is removed explicitly.
            // Keeping one instance matters because SimpleCache locks its directory and a second
            // instance over the same folder fails.
            return cache ?: SimpleCache(
                /* cacheDir = */ File(CacheDirectories.getMedia3CacheDirectory(context)),
                /* evictor = */ NoOpCacheEvictor(),
                /* database = */ getDatabaseProvider(context)
            ).also {
                cache = it
            }
        }

        /**
         * A new factory is built on each call, but each one writes to the shared cache with the
         * shared key factory and goes to the network on a miss.
         */
        fun getCacheDataSourceFactory(context: Context, network: HttpNetwork): CacheDataSource.Factory {
            return CacheDataSource.Factory()
                .setCache(getCache(context))
                .setCacheKeyFactory(cacheKeyFactory)
                .setUpstreamDataSourceFactory(HttpDataSourceFactory(network))
        }

        /**
         * Building the manager also creates its media3 DownloadManager and thread pool, so this
         * getter should stay the only place it is made.
         */
        @Synchronized
        fun getDownloadManager(context: Context, network: HttpNetwork): ExoDownloadManager {
            return downloadManager ?: ExoDownloadManager(
                context, network, getCache(context), cacheKeyFactory, getDownloadIndex(context)
            ).also { downloadManager = it }
        }
    }
}
