/*
 * Holds a user's profile details with friendship and presence state.
 */
package app.content

/**
 * isOnline and isWatching are nullable Booleans, so null stays distinct from false.
 */
data class UserProfile(
    val userId: String,
    /** Optional nickname. */
    val nickname: String?,
    val displayName: String,
    val avatarUrl: String?,
    val country: UserProfileCountry?,
    val numberId: Long?,
    val createdAt: String?,
    val isFriend: Boolean,
    val isOnline: Boolean?,
    val isWatching: Boolean?,
    val watchingChannelName: String?,
    val watchingChannelId: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phoneNumber: String?,
    val birthDate: String?,
)
