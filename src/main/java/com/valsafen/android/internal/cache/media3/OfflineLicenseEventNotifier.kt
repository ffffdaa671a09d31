/*
 * Reports a successful license request to the listener with the obtained key IDs and whether it
 * was a renewal.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.internal.cache.SourceCacher
import java.util.UUID

internal class OfflineLicenseEventNotifier(
    private val listener: SourceCacher.EventsListener,
    private val keyIds: List<UUID>,
    private val isLicenseRenewal: Boolean) {
  suspend operator fun invoke() {
    listener.onLicenseRequestSucceeded(keyIds, isLicenseRenewal)
  }
}
