package com.valsafen.android.internal.drm

import android.util.Base64
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.RequestMethod
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.KeySystemConfiguration
import org.json.JSONObject
import java.util.UUID

/**
 * Maps a media DRM scheme UUID to its key system; FairPlay has no UUID on Android, so it never
 * matches.
 */
internal fun keySystemFromUuid(uuid: UUID): KeySystemId? = when (uuid) {
    C.WIDEVINE_UUID -> KeySystemId.WIDEVINE
    C.PLAYREADY_UUID -> KeySystemId.PLAYREADY
    C.CLEARKEY_UUID -> KeySystemId.CLEAR_KEY
    else -> null
}

internal fun uuidFromKeySystem(keySystem: KeySystemId): UUID? = when (keySystem) {
    KeySystemId.WIDEVINE -> C.WIDEVINE_UUID
    KeySystemId.PLAYREADY -> C.PLAYREADY_UUID
    KeySystemId.CLEAR_KEY -> C.CLEARKEY_UUID
    else -> null
}

internal fun getKeySystemConfiguration(drmConfiguration: DRMConfiguration, keySystem: KeySystemId): KeySystemConfiguration? =
    when (keySystem) {
        KeySystemId.WIDEVINE -> drmConfiguration.widevine
        KeySystemId.PLAYREADY -> drmConfiguration.playready
        KeySystemId.CLEAR_KEY -> drmConfiguration.clearkey
        else -> null
    }

internal fun getCertificateRequestSubType(keySystem: KeySystemId): RequestSubType = when (keySystem) {
    KeySystemId.WIDEVINE -> RequestSubType.WIDEVINE_CERTIFICATE
    KeySystemId.PLAYREADY -> RequestSubType.PLAYREADY_CERTIFICATE
    KeySystemId.CLEAR_KEY -> RequestSubType.CLEARKEY_CERTIFICATE
    KeySystemId.FAIRPLAY -> RequestSubType.FAIRPLAY_CERTIFICATE
}

internal fun getLicenseRequestSubType(keySystem: KeySystemId): RequestSubType = when (keySystem) {
    KeySystemId.WIDEVINE -> RequestSubType.WIDEVINE_LICENSE
    KeySystemId.PLAYREADY -> RequestSubType.PLAYREADY_LICENSE
    KeySystemId.CLEAR_KEY -> RequestSubType.CLEARKEY_LICENSE
    KeySystemId.FAIRPLAY -> RequestSubType.FAIRPLAY_LICENSE
}

internal fun RequestMethod.toDataSpecHttpMethod(): Int = when (name) {
    "GET" -> DataSpec.HTTP_METHOD_GET
    "HEAD" -> DataSpec.HTTP_METHOD_HEAD
    else -> DataSpec.HTTP_METHOD_POST
}

/**
 * The platform ClearKey CDM only accepts unpadded base64url in the "k" and "kid" fields of a JWK
 * set, while many servers answer with plain base64. A body that is not such a JSON set is returned
 * unchanged.
 */
internal fun ByteArray.adjustClearKeyResponseData(): ByteArray {
    return try {
        val json = JSONObject(decodeToString())
        val keys = json.optJSONArray("keys") ?: return this
        for (i in 0 until keys.length()) {
            val key = keys.getJSONObject(i)
            for (field in arrayOf("k", "kid")) {
                if (key.has(field)) key.put(field, key.getString(field).toBase64Url())
            }
        }
        json.toString().encodeToByteArray()
    } catch (e: Exception) {
        this
    }
}

private fun String.toBase64Url(): String = replace('+', '-').replace('/', '_').trimEnd('=')

/**
 * Decodes base64 or base64url, padded or not.
 */
internal fun decodeBase64Any(value: String): ByteArray =
    Base64.decode(value.replace('-', '+').replace('_', '/'), Base64.DEFAULT)
