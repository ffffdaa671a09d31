/*
 * Carries a chat user's id and token, a nullable expiration string, and a guest flag.
 */
package app.content

data class ChatAccess(
    val userId: String,
    val token: String,
    val expirationDate: String?,
    val isGuest: Boolean,
)
