/*
 * Describes one program watch event: a type, a programId and an optional offset. Events travel in
 * batches inside ProgramWatchRequest.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * A single program watch event
 */
data class ProgramWatchEvent(
    @SerializedName("type")
    val type: String,  // "PROGRAM_WATCH_UPDATE" or "FINISHED_PROGRAM"
    @SerializedName("programId")
    val programId: String,
    @SerializedName("offsetSeconds")
    val offsetSeconds: Int? = null
) {
    companion object {
        /**
         * These are the expected values for type. Gson does not check the field against them, so
         * any other string still deserializes.
         */
        const val TYPE_WATCH_UPDATE = "PROGRAM_WATCH_UPDATE"
        const val TYPE_FINISHED = "FINISHED_PROGRAM"
    }
}
