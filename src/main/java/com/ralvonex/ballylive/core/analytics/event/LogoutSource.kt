/*
 * Holds two fixed snake_case string constants naming logout sources.
 */
package com.ralvonex.ballylive.core.analytics.event

/**
 * Logout source values.
 */
object LogoutSource {
    const val GLOBAL_ID_TIMEOUT = "global_id_timeout"
    const val SESSION_EXPIRED = "session_expired"
}
