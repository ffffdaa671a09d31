package com.valsafen.android.internal.cache.media3

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.util.UUID

/**
 * Persists the offline license key set ids of cached sources: one per DRM key id, and the key ids
 * each caching task obtained a license for. Exists once init has been called with a context.
 */
internal class CacheLicenseInternalContinuation private constructor(private val preferences: SharedPreferences) {

    @Synchronized
    fun saveSessions(keyIds: List<UUID>, keySetId: ByteArray, taskId: String?) {
        val encoded = Base64.encodeToString(keySetId, Base64.NO_WRAP)
        preferences.edit().apply {
            keyIds.forEach { putString(KEY_SET_PREFIX + it, encoded) }
            if (taskId != null) {
                val merged = (getTaskDrmData(taskId) + keyIds).distinct()
                putString(TASK_PREFIX + taskId, merged.joinToString(","))
            }
        }.apply()
    }

    @Synchronized
    fun getTaskDrmData(taskId: String): List<UUID> =
        preferences.getString(TASK_PREFIX + taskId, null)
            ?.split(',')
            ?.mapNotNull { runCatching { UUID.fromString(it) }.getOrNull() }
            ?: emptyList()

    @Synchronized
    fun getOfflineKeySetId(keyId: UUID): ByteArray? =
        preferences.getString(KEY_SET_PREFIX + keyId, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    companion object {
        private const val PREFERENCES_NAME = "valsafen_offline_licenses"
        private const val KEY_SET_PREFIX = "keySetId:"
        private const val TASK_PREFIX = "task:"

        @Volatile
        private var instance: CacheLicenseInternalContinuation? = null

        @JvmStatic
        fun getInstance(): CacheLicenseInternalContinuation? = instance

        @JvmStatic
        @Synchronized
        fun init(context: Context): CacheLicenseInternalContinuation {
            return instance ?: CacheLicenseInternalContinuation(
                context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
