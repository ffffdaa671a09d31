package com.ralvonex.ballylive.feature.domain.model

/**
 * Chat credentials for a user: the user id, its token and the token's
 * expiration date, plus whether the access is a guest one.
 */
data class ChatAccess(
    val userId: String,
    val token: String,
    val expirationDate: String?,
    val isGuest: Boolean
)
