/*
 * Groups a country's code, name and dial code into one value-compared data class.
 */
package com.ralvonex.ballylive.feature.domain.model

data class Country(
    val code: String,
    val name: String,
    val dialCode: String,
)
