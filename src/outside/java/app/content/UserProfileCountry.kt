/*
 * Describes a user's country, where every field, even the dial code, may be null.
 */
package app.content

data class UserProfileCountry(
    val name: String?,
    val code: String?,
    val flag: String?,
    val dialCode: String?,
)
