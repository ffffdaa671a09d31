/*
 * Builds device, session and player parameters for FreeWheel ad requests. The one app-wide
 * instance creates its session id once and resolves the device id lazily once, so both stay fixed
 * for the process. getRuntimeParams builds the base map. getDaiAdTagParameters reuses that map,
 * overrides some entries, adds more and flattens the result into one cust_params string.
 */
package com.ralvonex.ballylive.feature.data.ads

import android.content.Context
import android.provider.Settings

import com.ralvonex.ballylive.feature.domain.model.FreewheelConfig

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdRuntimeDataProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Created once with the singleton, so every request in the process sends this same value as
     * _fw_vcid2.
     */
    val sessionId: String = UUID.randomUUID().toString()

    /**
     * Stable device id for FreeWheel/DAI:
     * 1) Advertising ID
     * 2) Android ID if advertising ID unavailable
     * 3) Fallback generated UUID if neither is available
     */
    private val stableDeviceId: String by lazy {
        // runCatching turns a thrown exception into null, so a failed lookup falls through to the
        // next source.
        val advertisingId = runCatching {
            Settings.Secure.getString(context.contentResolver, "advertising_id")
        }.getOrNull()?.trim()

        val androidId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()?.trim()

        // Values that are blank after trim count as missing. The UUID fallback is made once per
        // process by lazy but is not stored, so a new process gets a different one.
        when {
            !advertisingId.isNullOrEmpty() -> "fire_advertising_id:$advertisingId"
            !androidId.isNullOrEmpty() -> "fire_android_id:$androidId"
            else -> "fire_installation_id:${UUID.randomUUID()}"
        }
    }

    fun getTimestamp(): String = System.currentTimeMillis().toString()

    fun getDeviceId(): String = stableDeviceId

    fun getUserAgent(): String =
        System.getProperty("http.agent") ?: "BallySportsFireTV"

    /**
     * A missing setting reads as 0. Only 1 means limited, and any read error counts as not
     * limited.
     */
    fun isLimitAdTracking(): Boolean = try {
        Settings.Secure.getInt(
            context.contentResolver,
            "limit_ad_tracking",
            0
        ) == 1
    } catch (_: Exception) {
        false
    }

    /**
     * Callers can pass deviceId so one resolved value is shared with other entries.
     */
    fun getRuntimeParams(
        playerWidth: Int,
        playerHeight: Int,
        deviceId: String = getDeviceId()
    ): Map<String, String> {
        val timestamp = getTimestamp()
        return buildMap {
            put("pvrn", timestamp)
            put("vprn", timestamp)
            put("_fw_vcid2", sessionId)
            put("_fw_did", deviceId)
            put("_fw_h_user_agent", getUserAgent())
            // Sizes are clamped to at least 1, so 0 or -5 becomes "1".
            put("_fw_player_width", playerWidth.coerceAtLeast(1).toString())
            put("_fw_player_height", playerHeight.coerceAtLeast(1).toString())
            put("_fw_devicetype", FireTvFreewheelConstants.FW_DEVICE_TYPE)
            put("_fw_is_lat", if (isLimitAdTracking()) "1" else "0")
            put("_fw_coppa", "0")
            put("_fw_gdpr", "0")
            put("_fw_gdpr_consent", "")
            put("_fw_us_privacy", "")
            put("_fw_app_bundle", FireTvFreewheelConstants.APP_BUNDLE)
            // The store URL is added only when it is not blank after trimming.
            FireTvFreewheelConstants.APP_STORE_URL.trim().takeIf { it.isNotEmpty() }?.let {
                put("_fw_app_store_url", it)
            }
        }
    }

    /** Builds the cust_params map for DAI ad tag requests. */
    fun getDaiAdTagParameters(
        playerWidth: Int,
        playerHeight: Int,
        contentLengthSec: Long,
        freewheelConfig: FreewheelConfig? = null
    ): Map<String, String> {
        val deviceId = getDeviceId()
        val timestamp = getTimestamp()

        // buildMap keeps the last value put for a key. Entries written after putAll replace the
        // runtime ones: _fw_gdpr_consent becomes "0", _fw_us_privacy becomes "[US_PRIVACY]", and
        // pvrn and vprn take this method's timestamp.
        val custParams = buildMap {
            putAll(getRuntimeParams(playerWidth, playerHeight, deviceId))
            put("rdid", deviceId)
            put("_fw_content_length", contentLengthSec.coerceAtLeast(0L).toString())
            put("_fw_gdpr_consent", "0")
            put("_fw_us_privacy", "[US_PRIVACY]")
            put("_fw_continuous_play", FireTvFreewheelConstants.CONTINUOUS_PLAY)
            put("_fw_h_referer", FireTvFreewheelConstants.H_REFERER)
            put("base_url", FireTvFreewheelConstants.BASE_URL)
            put("nw", FireTvFreewheelConstants.NW)
            put("resp", FireTvFreewheelConstants.RESP)
            put("metr", FireTvFreewheelConstants.METR)
            put("flag", FireTvFreewheelConstants.FLAG)
            put("prof", FireTvFreewheelConstants.PROF)
            put("platform_key", FireTvFreewheelConstants.PLATFORM_SUFFIX)
            put("pvrn", timestamp)
            put("vprn", timestamp)
            put("maxd", "30")
            put("mind", "30")
            put("ptgt", "a")
            put("tpos", "0")

            // FreeWheel network mapping from the content's config.
            freewheelConfig?.let { config ->
                put("afid", config.afid)
                put("caid", config.caid)
                put("sfid", config.platformSfid)
                put("csid", "${config.csidBase}_${FireTvFreewheelConstants.PLATFORM_SUFFIX}")
            }
        }

        // Pairs are joined in insertion order as key=value with "&", and no encoding is applied.
        val custParamString = custParams.entries.joinToString("&") { (k, v) -> "$k=$v" }
        return mapOf("cust_params" to custParamString)
    }
}
