/*
 * Wraps the CMS page payload found under the JSON data key.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CmsPageResponseDto(
    @SerializedName("data") val data: CmsPageDataDto,
)
