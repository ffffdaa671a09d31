/*
 * Serializable holder of a scheme string and a URL string.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class TimeSource(
    val scheme: String,
    val url: String
)
