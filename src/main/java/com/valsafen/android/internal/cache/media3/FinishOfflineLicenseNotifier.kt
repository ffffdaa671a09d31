/*
 * Tells the events listener that a license request has finished, passing no data.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.internal.cache.SourceCacher

internal class FinishOfflineLicenseNotifier(
    private val listener: SourceCacher.EventsListener) {
  suspend operator fun invoke() {
    listener.onLicenseRequestFinished()
  }
}
