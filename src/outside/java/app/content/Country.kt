/*
 * Pairs a country's code and name with its dial code string.
 */
package app.content

data class Country(
    val code: String,
    val name: String,
    val dialCode: String,
)
