/*
 * Serializable pixel dimensions as a width and height pair.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class Resolution(val width: Int, val height: Int)
