/*
 * Fetches the coin balance as a Result, so any exception from the API call becomes a failure value
 * instead of propagating.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.repository.RewardsRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RewardsRepositoryImpl @Inject constructor(
    private val apiService: ApiService
) : RewardsRepository {

    override suspend fun getCoinBalance(): Result<Int> =
        runCatching { apiService.getCoinBalance().balance }
}
