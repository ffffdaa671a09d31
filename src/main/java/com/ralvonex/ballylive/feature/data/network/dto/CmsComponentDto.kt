/*
 * Describes one CMS page component that Gson reads from JSON, with helpers that turn its type list
 * into an API query value and decide whether the component shows on a platform.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CmsComponentDto(
    @SerializedName("__component") val component: String,
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("types") val types: List<String>? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("paginate") val paginate: Boolean? = null,
    @SerializedName("platforms") val platforms: List<String>? = null,
    @SerializedName("brands") val brands: List<String>? = null,
    @SerializedName("filtered_ids") val filteredIds: String? = null,
    @SerializedName("filter_prospects") val filterProspects: List<String>? = null,
    @SerializedName("rehabs") val rehabs: List<CmsRehabDto>? = null,
) {
    /**
     * Maps CMS types (linear, live, zone) to API type names (linear, live, milb_zone),
     * drops unknown ones, deduplicates and joins them with commas. Null when nothing maps.
     */
    fun toApiType(): String? {
        // A missing types field gives null, the same result as a list in which nothing maps.
        val raw = types ?: return null
        // Example: [zone, live, zone, foo] maps to [milb_zone, live, milb_zone], and distinct
        // keeps first-seen order, so the join gives milb_zone,live.
        val mapped = raw.mapNotNull { t ->
            when (t) {
                "linear" -> "linear"
                "live" -> "live"
                "zone" -> "milb_zone"
                else -> null
            }
        }.distinct()
        return mapped.joinToString(",").ifEmpty { null }
    }

    fun isVisibleOnPlatform(platform: String = "ctv"): Boolean {
        val plats = platforms
        // A missing or empty platforms list shows the component everywhere; otherwise the given
        // platform, ctv by default, must match an entry exactly.
        return plats.isNullOrEmpty() || platform in plats
    }
}
