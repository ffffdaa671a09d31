/*
 * Wraps an exception in a CachingTaskError with the content-protection code and reports a failed
 * license request to the listener, along with the renewal flag.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.internal.cache.SourceCacher

internal class OfflineLicenseErrorNotifier(
    private val listener: SourceCacher.EventsListener,
    private val e: Exception,
    private val isLicenseRenewal: Boolean) {
  suspend operator fun invoke() {
    val cacheError = CachingTaskError(
        ErrorCode.CACHE_CONTENT_PROTECTION_ERROR,
        e.message ?: "Error while creating offline license", e)

    listener.onLicenseRequestFailed(cacheError, isLicenseRenewal)
  }
}
