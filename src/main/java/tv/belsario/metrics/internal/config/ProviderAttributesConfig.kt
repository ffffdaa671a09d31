/*
 * Holds whether provider attribute collection is enabled and the per-provider fetch timeout, read
 * from JSON with defaults of true and 60000 when a key is missing.
 */
package tv.belsario.metrics.internal.config

import org.json.JSONException
import org.json.JSONObject

import tv.belsario.utils.Logger

internal data class ProviderAttributesConfig(
    val enable: Boolean,
    val timeout: Long
) {
    companion object {
        private const val DEFAULT_ENABLE = true
        /**
         * CollectAttributesCommand passes this value to each provider fetch command's setTimeout.
         */
        private const val DEFAULT_TIMEOUT = 60000L

        fun fromJson(jsonObject: JSONObject): ProviderAttributesConfig {
            // optBoolean and optLong fall back to the defaults for a missing or unconvertible
            // value, so {"timeout":5000} yields enable true and timeout 5000.
            return try {
                ProviderAttributesConfig(
                    enable = jsonObject.optBoolean("enable", DEFAULT_ENABLE),
                    timeout = jsonObject.optLong("timeout", DEFAULT_TIMEOUT)
                )
            } catch (e: JSONException) {
                Logger.e(
                    "BaseMetricsImpl",
                    "Error parsing provider attributes config, falling back to defaults ",
                    e
                )
                default()
            }
        }

        fun default(): ProviderAttributesConfig {
            return ProviderAttributesConfig(
                enable = DEFAULT_ENABLE,
                timeout = DEFAULT_TIMEOUT
            )
        }
    }
}
