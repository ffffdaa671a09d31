package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * A CMS (Strapi) page such as the FAQ or a legal text. The page object sits under "data", and its
 * rich-text body under "text"; any of them may be absent.
 */
data class StrapiPageResponseDto(
    @SerializedName("data") val data: Data? = null
) {
    data class Data(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("documentId") val documentId: String? = null,
        @SerializedName("text") val text: List<StrapiRichTextBlockDto>? = null
    )
}
