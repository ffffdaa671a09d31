/*
 * Loads a user profile and profile statistics, each wrapped in a Result.
 */
package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.UserProfile
import com.ralvonex.ballylive.feature.domain.model.UserProfileStatistics

interface UserProfileRepository {
    suspend fun getProfile(publicUserId: String?): Result<UserProfile>

    /**
     * Takes no user id, unlike getProfile.
     */
    suspend fun getProfileStatistics(): Result<UserProfileStatistics>
}
