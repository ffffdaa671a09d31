/*
 * Holds one user's profile as an immutable value. The data class's equality and copy cover every
 * field.
 */
package com.ralvonex.ballylive.feature.domain.model

/**
 * Only userId, displayName and isFriend must be present; every other field may be null.
 */
data class UserProfile(
    val userId: String,
    val nickname: String?,
    val displayName: String,
    val avatarUrl: String?,
    val country: UserProfileCountry?,
    val numberId: Long?,
    val createdAt: String?,
    val isFriend: Boolean,
    val isOnline: Boolean?,
    val isWatching: Boolean?,
    val watchingChannelName: String?,
    val watchingChannelId: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phoneNumber: String?,
    val birthDate: String?,
)
