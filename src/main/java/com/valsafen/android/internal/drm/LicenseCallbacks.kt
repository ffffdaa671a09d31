package com.valsafen.android.internal.drm

import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Request
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * What a content protection integration made of a license request: a request to send instead,
 * or the final license that skips the HTTP request.
 */
internal sealed class LicenseRequestResult {
    class RequestChanged(val request: Request) : LicenseRequestResult()
    class Completed(val response: ByteArray) : LicenseRequestResult()
}

/**
 * Suspends until the integration answers through the callback. Only the first answer counts;
 * an exception thrown by the block fails the call like callback.error.
 */
internal suspend fun runWithLicenseRequestCallback(block: (LicenseRequestCallback) -> Unit): LicenseRequestResult =
    suspendCancellableCoroutine { continuation ->
        val answered = AtomicBoolean(false)
        val callback = object : LicenseRequestCallback {
            override fun request(request: Request) {
                if (answered.compareAndSet(false, true)) continuation.resume(LicenseRequestResult.RequestChanged(request))
            }

            override fun respond(response: ByteArray) {
                if (answered.compareAndSet(false, true)) continuation.resume(LicenseRequestResult.Completed(response))
            }

            override fun error(error: Exception) {
                if (answered.compareAndSet(false, true)) continuation.resumeWithException(error)
            }
        }
        try {
            block(callback)
        } catch (e: Exception) {
            callback.error(e)
        }
    }

/**
 * Suspends until the integration gives the license bytes, or fails with its error.
 */
internal suspend fun runWithLicenseResponseCallback(block: (LicenseResponseCallback) -> Unit): ByteArray =
    suspendCancellableCoroutine { continuation ->
        val answered = AtomicBoolean(false)
        val callback = object : LicenseResponseCallback {
            override fun respond(response: ByteArray) {
                if (answered.compareAndSet(false, true)) continuation.resume(response)
            }

            override fun error(error: Exception) {
                if (answered.compareAndSet(false, true)) continuation.resumeWithException(error)
            }
        }
        try {
            block(callback)
        } catch (e: Exception) {
            callback.error(e)
        }
    }
