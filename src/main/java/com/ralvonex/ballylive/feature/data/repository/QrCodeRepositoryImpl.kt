/*
 * Turns a QR code target or a raw URL into a Bitmap. A target is first mapped to a URL, that URL
 * goes to ApiService.getQrCode, and the returned image bytes are decoded in memory.
 */
package com.ralvonex.ballylive.feature.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.repository.QrCodeRepository
import com.ralvonex.ballylive.feature.domain.repository.QrCodeTarget
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.ResponseBody

@Singleton
class QrCodeRepositoryImpl @Inject constructor(
    private val api: ApiService
) : QrCodeRepository {

    @Throws(IOException::class)
    override suspend fun getQrCode(target: QrCodeTarget): Bitmap = getQrCodeForUrl(target.toQrCodeUrl())

    @Throws(IOException::class)
    override suspend fun getQrCodeForUrl(url: String): Bitmap {
        val responseBody: ResponseBody = api.getQrCode(url)
        val bytes = responseBody.bytes()
        // decodeByteArray returns null when the bytes are not a decodable image, and that null
        // becomes an IOException so callers handle it like a network failure.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IOException("Failed to decode QR image")
    }

    private fun QrCodeTarget.toQrCodeUrl(): String {
        return when (this) {
            is QrCodeTarget.Linear -> buildLinearChannelUrl(toChannelSlug(channelName))
            is QrCodeTarget.Milb -> "$MILB_DEEP_LINK_BASE?game_id=$gameId&tab=Chat"
        }
    }

    private fun buildLinearChannelUrl(channelSlug: String): String {
        return "$PROD_LINEAR_CHANNEL_BASE_URL/$channelSlug"
    }

    /**
     * Example: " Fan's Sports Net! " is trimmed and lowercased, loses its apostrophe and becomes
     * "fans-sports-net-" as each other run turns into one hyphen, then ends as "fans-sports-net".
     * A name like "!!!" ends empty and fails require.
     */
    private fun toChannelSlug(name: String): String =
        name
            .trim()
            .lowercase(Locale.US)
            .replace("'", "")
            .replace(Regex("[^a-z0-9]+"), "-")
            .trim('-')
            .also { require(it.isNotBlank()) { "Channel name cannot be converted to a slug" } }

    private companion object {
        const val PROD_ENV = "prod"
        const val PROD_LINEAR_CHANNEL_BASE_URL = "https://www.sports-channels.example/channels"
        const val DEV_LINEAR_CHANNEL_BASE_URL = "https://www.sports-channels.example/channels"
        const val MILB_DEEP_LINK_BASE = "https://app-links.example/milb"
    }
}
