package com.ralvonex.ballylive.feature.domain.repository

import android.graphics.Bitmap
import java.io.IOException

/**
 * Fetches a QR code [Bitmap] for the given domain [target].
 */
interface QrCodeRepository {
    /**
     * Failures are thrown as IOException rather than returned in a Result, so callers must catch
     * them.
     */
    @Throws(IOException::class)
    suspend fun getQrCode(target: QrCodeTarget): Bitmap

    @Throws(IOException::class)
    suspend fun getQrCodeForUrl(url: String): Bitmap
}
