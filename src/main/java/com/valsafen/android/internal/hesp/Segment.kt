/*
 * A serializable segment identified by id, with optional time bounds text.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class Segment(
        val id: Int,
        val timeBounds: String? = null
)
