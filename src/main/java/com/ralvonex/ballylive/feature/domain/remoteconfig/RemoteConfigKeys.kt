package com.ralvonex.ballylive.feature.domain.remoteconfig

/** Remote Config parameter keys used across the app. */
object RemoteConfigKeys {
    /**
     * The value must match the Remote Config parameter name, or lookups miss it.
     */
    const val MIN_VERSION_CODE = "min_version_code"

    /** Gates sending the sessionId with watch events. */
    const val WATCH_SESSION_ID_ENABLED = "watch_session_id_enabled"
}
