/*
 * Holds one CMS page's id, name and its ordered components in body, which defaults to an empty
 * list.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CmsPageDataDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("body") val body: List<CmsComponentDto> = emptyList(),
)
