/*
 * Reads the completed and failed downloads from the manager's download index into a list. The
 * index is cast to DefaultDownloadIndex, so any other index type throws ClassCastException. A
 * database read error is logged when the cache tag is enabled and yields an empty list instead of
 * propagating.
 */
package com.valsafen.android.internal.cache.media3

import android.util.Log
import androidx.media3.database.DatabaseIOException
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.Download
import com.valsafen.android.internal.util.Logger2

internal class LoadTerminalDownloads(
  private val manager: ExoDownloadManager,
) {
  suspend operator fun invoke(): List<Download> {
    return try {
      val downloadIndex = manager.downloadIndex as DefaultDownloadIndex
      // Terminal states are completed and failed.
      downloadIndex.getDownloads(Download.STATE_COMPLETED, Download.STATE_FAILED).use { cursor ->
        buildList(cursor.count) {
          while (cursor.moveToNext()) {
            val download = cursor.download
            add(download)
          }
        }
      }
    } catch (e: DatabaseIOException) {
      if (Logger2.isTagEnabled("THEO_Cache")) {
        val message = "Failed to load terminal downloads: ${e.message}"
        Log.e("THEO_Cache", message, e)
        Logger2.dispatchLog(Log.ERROR, "THEO_Cache", message)
      }
      emptyList()
    }
  }
}
