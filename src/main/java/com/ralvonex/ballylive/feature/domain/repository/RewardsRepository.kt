/*
 * Fetches a coin balance as an Int wrapped in a Result.
 */
package com.ralvonex.ballylive.feature.domain.repository

interface RewardsRepository {
    suspend fun getCoinBalance(): Result<Int>
}
