/*
 * Carries a user's coin balance, read from the JSON balance key as a whole number.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CoinBalanceResponseDto(
    @SerializedName("balance") val balance: Int,
)
