/*
 * Builds media3 downloaders for download requests, picking a DASH, HLS or progressive downloader
 * by the content type inferred from the request's URI and MIME type. Every downloader reads and
 * writes through the same CacheDataSource.Factory and runs on the same Executor. The DASH and HLS
 * factories are made once, lazily, and reused, so each createDownloader call sets the time range
 * and builds a MediaItem before creating the downloader. Any other content type throws
 * IllegalArgumentException.
 */
package com.valsafen.android.internal.cache.media3

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.dash.offline.DashDownloader
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.ProgressiveDownloader
import java.util.Collections
import java.util.concurrent.Executor

class DownloaderFactory(
    private val cacheDataSourceFactory: CacheDataSource.Factory,
    private val executor: Executor,
) : androidx.media3.exoplayer.offline.DownloaderFactory {

  /**
   * Built on the first DASH request and then shared, so start position and duration are set again
   * on every call before create.
   */
  private val dashDownloaderFactory by lazy { createDashDownloaderFactory() }
  private val hlsDownloaderFactory by lazy { createHlsDownloaderFactory() }

  override fun createDownloader(request: DownloadRequest): Downloader {
    return when (Util.inferContentTypeForUriAndMimeType(request.uri, request.mimeType)) {
      C.CONTENT_TYPE_DASH -> {
        // A request with no time range starts at position 0 with an unset duration.
        val options = request.timeRange
        dashDownloaderFactory
            .setStartPositionUs(options?.startPositionUs ?: 0L)
            .setDurationUs(options?.durationUs ?: C.TIME_UNSET)
            .create(buildMediaItem(request, downloadAllTracksOption = true))
      }

      C.CONTENT_TYPE_HLS -> {
        val options = request.timeRange
        hlsDownloaderFactory
            .setStartPositionUs(options?.startPositionUs ?: 0L)
            .setDurationUs(options?.durationUs ?: C.TIME_UNSET)
            .create(buildMediaItem(request, downloadAllTracksOption = true))
      }

      C.CONTENT_TYPE_OTHER -> {
        // Progressive content uses the byte range instead; with none, it starts at offset 0 with
        // an unset length.
        val options = request.byteRange
        ProgressiveDownloader(
            buildMediaItem(request, downloadAllTracksOption = false),
            cacheDataSourceFactory,
            executor,
            options?.offset ?: 0L,
            options?.length ?: C.LENGTH_UNSET.toLong(),
        )
      }

      else -> throw IllegalArgumentException(
          "Unsupported type: ${Util.inferContentTypeForUriAndMimeType(request.uri, request.mimeType)}")
    }
  }

  /**
   * Only adaptive downloads keep the request's stream keys to select tracks, while progressive
   * ones get an empty list. The custom cache key is copied so cached data is stored under the
   * request's key.
   */
  private fun buildMediaItem(request: DownloadRequest, downloadAllTracksOption: Boolean): MediaItem {
    return MediaItem.Builder().apply {
      setUri(request.uri)
      setStreamKeys(if (downloadAllTracksOption) {
        request.streamKeys
      } else {
        Collections.emptyList()
      })
      setCustomCacheKey(request.customCacheKey)
    }.build()
  }

  private fun createDashDownloaderFactory() =
      DashDownloader.Factory(cacheDataSourceFactory).also { factory ->
        factory.setExecutor(executor)
      }

  private fun createHlsDownloaderFactory() =
      HlsDownloader.Factory(cacheDataSourceFactory).also { factory ->
        factory.setExecutor(executor)
      }
}
