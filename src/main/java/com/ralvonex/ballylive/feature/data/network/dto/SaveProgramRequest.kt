package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/** Request body to add one program to the user's saved list. */
data class SaveProgramRequest(
    @SerializedName("programId") val programId: String
)
