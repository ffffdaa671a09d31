/*
 * Models sign-in status: an active session with its IDs, or signed out with an optional source.
 */
package com.ralvonex.ballylive.feature.domain.model

/**
 * Current authentication status.
 */
sealed class AuthState {
    data class Authenticated(
        val sessionId: String,
        val globalId: String,
    ) : AuthState()

    data class Unauthenticated(
        val logoutSource: String? = null,
    ) : AuthState()
}
