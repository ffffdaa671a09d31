package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * A rich-text node inside a block: a "text" run with its style flags, or a "link" or "list-item"
 * node holding children of its own. Absent flags stay null.
 */
data class StrapiRichTextChildDto(
    @SerializedName("type") val type: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("bold") val bold: Boolean? = null,
    @SerializedName("italic") val italic: Boolean? = null,
    @SerializedName("underline") val underline: Boolean? = null,
    @SerializedName("strikethrough") val strikethrough: Boolean? = null,
    @SerializedName("children") val children: List<StrapiRichTextChildDto>? = null
)
