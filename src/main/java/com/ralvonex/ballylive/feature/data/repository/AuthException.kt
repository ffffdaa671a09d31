/*
 * Closed hierarchy of authentication failures that callers can match exhaustively; only the
 * rate-limit case carries data, a retry delay in seconds.
 */
package com.ralvonex.ballylive.feature.data.repository

sealed class AuthException(message: String? = null) : Exception(message) {
    data object GlobalIdTimeout : AuthException("global_id not received in time")
    data object IdentifierNotFound : AuthException("form_identifier_not_found")
    data class RateLimited(val retryAfterSeconds: Int) : AuthException("rate_limited")
    data object Unknown : AuthException()
}
