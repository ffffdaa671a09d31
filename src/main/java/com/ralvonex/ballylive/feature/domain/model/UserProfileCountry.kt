/*
 * Holds a profile's country, where any of the four fields may be null.
 */
package com.ralvonex.ballylive.feature.domain.model

data class UserProfileCountry(
    val name: String?,
    val code: String?,
    val flag: String?,
    val dialCode: String?,
)
