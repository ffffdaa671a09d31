package com.ralvonex.ballylive.feature.data.auth

import android.util.Base64
import org.json.JSONObject

/**
 * Minimal JWT claim decoder (no signature verification).
 */
object JwtDecoder {

    private const val GLOBAL_ID_CLAIM: String = "https://ballylive.com/global_id"
    private const val EXP_CLAIM: String = "exp"

    /**
     * Returns the decoded claims payload of [jwt] as a [JSONObject],
     * or null if the token is malformed or cannot be decoded.
     */
    fun decodePayload(jwt: String): JSONObject? {
        // An empty or dot-free string splits into one part and is rejected by the size check.
        val parts: List<String> = jwt.split(".")
        // Valid JWT must have exactly 3 dot-separated parts and the middle part is the payload
        if (parts.size != 3) return null
        // Any base64 or JSON parse failure becomes null instead of propagating to the caller.
        return try {
            // URL-safe base64, no padding
            val bytes: ByteArray = Base64.decode(
                parts[1],
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
            )
            JSONObject(String(bytes, Charsets.UTF_8))
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Extracts the Ballylive global-id claim, or null if absent or the token is malformed.
     */
    fun getGlobalId(jwt: String): String? {
        val payload: JSONObject = decodePayload(jwt) ?: return null
        // optString returns an empty string for a missing claim, so blank values are treated as
        // absent.
        return payload
            .optString(GLOBAL_ID_CLAIM)
            .takeIf { it.isNotBlank() }
    }

    /**
     * Extracts the `exp` claim value (Unix timestamp), or null if absent/malformed.
     */
    fun getExp(jwt: String): Long? {
        val payload: JSONObject = decodePayload(jwt) ?: return null
        // optLong falls back to 0 for non-numeric values, so 0 is reported as absent.
        return payload
            .takeIf { it.has(EXP_CLAIM) }
            ?.optLong(EXP_CLAIM)
            ?.takeIf { it != 0L }
    }
}
