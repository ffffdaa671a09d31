/*
 * Serializable pair of two Long values, an index and an offset.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class HespEmgsInitData(val index: Long, val offset: Long)
