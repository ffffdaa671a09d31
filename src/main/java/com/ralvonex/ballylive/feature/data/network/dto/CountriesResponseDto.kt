/*
 * Wraps the list of countries found under data, which defaults to empty.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CountriesResponseDto(
    @SerializedName("data") val data: List<CountryItemDto> = emptyList(),
)
