package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * One top-level rich-text block: type is "heading", "paragraph" or "list". level is set on
 * headings, format ("ordered" or "unordered") on lists.
 */
data class StrapiRichTextBlockDto(
    @SerializedName("type") val type: String? = null,
    @SerializedName("level") val level: Int? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("children") val children: List<StrapiRichTextChildDto>? = null
)
