/*
 * A serializable scaled value; toNumber divides value by scale, so 3000 with scale 1000 gives 3.0.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class ScaledValue(val value: Long, val scale: Int = 1) {
    fun toNumber(): Double {
        return value.toDouble() / scale
    }
}
