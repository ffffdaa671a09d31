package com.ralvonex.ballylive.feature.data.repository

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/** Provides one stable anonymous CTV chat identity per installation. */
@Singleton
class ChatGuestIdentityStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Returns the saved guest user id, or creates and saves a new one. */
    fun getOrCreateGuestUserId(): String {
        val saved = preferences.getString(KEY_GUEST_USER_ID, null)
        // A saved id is returned unchanged, so it stays the same across launches.
        if (saved != null) return saved
        val created = "guest-ctv-${UUID.randomUUID()}"
        // apply() persists in the background; the new id is returned without waiting for the
        // write.
        preferences.edit().putString(KEY_GUEST_USER_ID, created).apply()
        return created
    }

    private companion object {
        const val PREFERENCES_NAME = "chat_identity"
        const val KEY_GUEST_USER_ID = "guest_user_id"
    }
}
