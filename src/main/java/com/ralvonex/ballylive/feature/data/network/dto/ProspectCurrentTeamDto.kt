/*
 * Holds the current-team object nested in a prospect, with its parent organisation's id and name.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Unlike the player object, this object's JSON keys are camelCase.
 */
data class ProspectCurrentTeamDto(
    @SerializedName("currentTeamId") val currentTeamId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("parentOrgId") val parentOrgId: Long? = null,
    @SerializedName("parentOrgName") val parentOrgName: String? = null
)
