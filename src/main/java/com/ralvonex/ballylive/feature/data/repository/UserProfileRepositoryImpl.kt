package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.dto.UserProfileCountryDto
import com.ralvonex.ballylive.feature.data.network.dto.UserProfileResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.UserProfileStatisticsDto
import com.ralvonex.ballylive.feature.domain.model.UserProfile
import com.ralvonex.ballylive.feature.domain.model.UserProfileCountry
import com.ralvonex.ballylive.feature.domain.model.UserProfileStatistics
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class UserProfileRepositoryImpl @Inject constructor(
    private val apiService: ApiService
) : UserProfileRepository {

    override suspend fun getProfile(publicUserId: String?): Result<UserProfile> = runCatching {
        // The !! makes a null id throw a NullPointerException before any request is sent, and
        // runCatching returns it as a failure.
        apiService.getUserProfile(publicUserId!!).toDomain()
    }.recoverCatching { e ->
        if (e is HttpException) throw e
        throw e
    }

    override suspend fun getProfileStatistics(): Result<UserProfileStatistics> = runCatching {
        apiService.getUserProfileStatistics().toDomain()
    }
}

private fun UserProfileResponseDto.toDomain() = UserProfile(
    userId = userId.orEmpty(),
    nickname = nickname,
    displayName = listOf(firstName, lastName)
        .mapNotNull { it }
        .joinToString(" ")
        .trim()
        .ifEmpty { nickname ?: "User" },
    avatarUrl = avatar,
    country = country?.toDomain(),
    numberId = numberId,
    createdAt = createdAt,
    isFriend = isFriend == true,
    isOnline = isOnline,
    isWatching = isWatching,
    watchingChannelName = watchingChannelName,
    watchingChannelId = watchingChannelId,
    firstName = firstName,
    lastName = lastName,
    email = email,
    phoneNumber = phoneNumber,
    birthDate = birthDate
)

private fun UserProfileCountryDto.toDomain() = UserProfileCountry(
    name = name,
    code = code,
    flag = flag,
    dialCode = dialCode
)

private fun UserProfileStatisticsDto.toDomain() = UserProfileStatistics(
    gamesPlayed = gamesPlayed,
    correctPicks = correctPicks,
    rank = position
)
