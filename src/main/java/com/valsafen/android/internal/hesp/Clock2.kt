package com.valsafen.android.internal.hesp

import java.net.URL
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Clock2 private constructor(
    @Volatile private var referenceTimes: ReferenceTimes,
    private val timeServer: URL,
) {

  private val scope = CoroutineScope(Dispatchers.Default)

  init {
    scope.launch {
      updateLoop()
    }
  }

  private suspend fun updateLoop() {
    while (true) {
      // Waits first, because create already fetched the initial times.
      delay(SYNC_REFRESH_TIME)
      try {
        referenceTimes = calculateReferenceTimes(timeServer)
      } catch (e: Exception) {
        // keep the previous reference times and retry on the next refresh
      }
    }
  }

  fun destroy() = scope.cancel()

  companion object {
    // Awaits the first sync and lets its failure propagate, so an instance never exists without
    // reference times.
    suspend fun create(timeServerUrl: String): Clock2 {
      val timeServer = URL(timeServerUrl)
      val times = calculateReferenceTimes(timeServer)
      return Clock2(times, timeServer)
    }
  }

  fun getServerOffset(): Duration {
    // Positive when the local clock runs ahead of the server.
    val times = referenceTimes
    return times.localTime - times.serverTime
  }
}
