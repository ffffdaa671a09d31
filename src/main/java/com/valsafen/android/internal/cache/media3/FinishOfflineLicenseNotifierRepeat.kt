/*
 * Forwards one onLicenseRequestFinished call to the events listener per invocation.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.internal.cache.SourceCacher

internal class FinishOfflineLicenseNotifierRepeat(
    private val listener: SourceCacher.EventsListener) {
  suspend operator fun invoke() {
    listener.onLicenseRequestFinished()
  }
}
