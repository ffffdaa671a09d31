/*
 * Estimates how far the device's boot-relative clock is from a time server's clock.
 * calculateReferenceTimes pairs a local timestamp taken at request start with the server's
 * reported time minus half the round trip. Clock.create syncs once before constructing the
 * instance. The instance then refreshes those reference times every ten minutes on a background
 * coroutine until destroy cancels it.
 */
package com.valsafen.android.internal.hesp

import android.os.SystemClock
import com.valsafen.android.internal.network.urlconnection.UrlConnectionRequest
import java.net.URL
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val RTT_THRESHOLD = 20.milliseconds
internal val SYNC_REFRESH_TIME = 10.minutes

/**
 * Timestamps come from SystemClock.elapsedRealtime, so they count from boot and keep advancing
 * through deep sleep.
 */
private suspend fun getServerTimeMs(url: URL): ServerTimes {
    val requestStart = SystemClock.elapsedRealtime().milliseconds

    val request =
            UrlConnectionRequest(
                    method = "GET",
                    url = url,
                    headers = mutableMapOf()
            )

    val response = request.open()

    val rtt =
            SystemClock.elapsedRealtime().milliseconds - requestStart

    // The server answers with its current time in seconds as plain text
    val seconds = String(response.getBody()).toDouble().seconds

    return ServerTimes(now = requestStart, rtt = rtt, timeOnTimeSource = seconds)
}

suspend fun calculateReferenceTimes(url: URL): ReferenceTimes {
    val serverTimes = getServerTimeMs(url)
    // Retry once when the round trip was too slow to give a precise time
    val finalTimes =
            if (serverTimes.rtt > RTT_THRESHOLD) {
                // The retry result is used even if its round trip is also slow, so at most two
                // requests are made.
                getServerTimeMs(url)
            } else {
                serverTimes
            }

    val now = finalTimes.now

    return ReferenceTimes(
            serverTime = finalTimes.timeOnTimeSource - finalTimes.rtt / 2,
            localTime = now
    )
}

class Clock private constructor(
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
    // Waits before the first refresh because create has already synced once.
    while (true) {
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
    suspend fun create(timeServerUrl: String): Clock {
      val timeServer = URL(timeServerUrl)
      val times = calculateReferenceTimes(timeServer)
      return Clock(times, timeServer)
    }
  }

  fun getServerOffset(): Duration {
    // Reading the volatile field once keeps both times from the same sync.
    val times = referenceTimes
    return times.localTime - times.serverTime
  }
}
