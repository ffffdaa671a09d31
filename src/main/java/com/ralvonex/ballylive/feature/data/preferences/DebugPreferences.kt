package com.ralvonex.ballylive.feature.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one DataStore per process for "debug_settings"; never open that file through
 * another instance.
 */
private val Context.debugDataStore: DataStore<Preferences> by preferencesDataStore(name = "debug_settings")

/**
 * DataStore Preferences for debug settings.
 *
 * All settings are exposed via Flow for reactive observation and fall back
 * to default values when nothing has been stored.
 */
@Singleton
class DebugPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    // Hub visibility duration in seconds (default: 16)
    val hubAutoHideDelaySec: Flow<Int> = context.debugDataStore.data.map { preferences ->
        preferences[HUB_AUTO_HIDE_DELAY_SEC] ?: DEFAULT_HUB_DELAY_SEC
    }

    // Authentication state (default: false — unauthenticated)
    val isUserLoggedIn: Flow<Boolean> = context.debugDataStore.data.map { preferences ->
        preferences[IS_USER_LOGGED_IN] ?: DEFAULT_IS_LOGGED_IN
    }

    // Blur timeout in minutes (default: 60)
    val blurTimeoutMin: Flow<Int> = context.debugDataStore.data.map { preferences ->
        preferences[BLUR_TIMEOUT_MIN] ?: DEFAULT_BLUR_TIMEOUT_MIN
    }

    // Timestamp when blur timer started (0 = not started)
    val blurTimerStartMs: Flow<Long> = context.debugDataStore.data.map { preferences ->
        preferences[BLUR_TIMER_START_MS] ?: 0L
    }

    // Analytics enabled flag (default: true)
    val analyticsEnabled: Flow<Boolean> = context.debugDataStore.data.map { preferences ->
        preferences[ANALYTICS_ENABLED] ?: DEFAULT_ANALYTICS_ENABLED
    }

    // Performance metrics trace sample rate (0-100%, default: 20)
    val traceSampleRate: Flow<Int> = context.debugDataStore.data.map { preferences ->
        preferences[TRACE_SAMPLE_RATE] ?: DEFAULT_TRACE_SAMPLE_RATE
    }

    // --- Setters ---

    /**
     * Set hub visibility duration in seconds.
     */
    suspend fun setHubAutoHideDelaySec(seconds: Int) {
        // edit suspends until the change is persisted, and the flows then emit the new value.
        context.debugDataStore.edit { preferences ->
            preferences[HUB_AUTO_HIDE_DELAY_SEC] = seconds
        }
    }

    /**
     * Set whether the user is logged in.
     */
    suspend fun setIsUserLoggedIn(isLoggedIn: Boolean) {
        context.debugDataStore.edit { preferences ->
            preferences[IS_USER_LOGGED_IN] = isLoggedIn
        }
    }

    /**
     * Set blur timeout in minutes.
     */
    suspend fun setBlurTimeoutMin(minutes: Int) {
        // Minutes are not range-checked, so zero or negative values are stored unchanged.
        context.debugDataStore.edit { preferences ->
            preferences[BLUR_TIMEOUT_MIN] = minutes
        }
    }

    /**
     * Set the timestamp when blur timer starts.
     */
    suspend fun setBlurTimerStartMs(ms: Long) {
        // Storing 0 reads back the same as a cleared start time.
        context.debugDataStore.edit { preferences ->
            preferences[BLUR_TIMER_START_MS] = ms
        }
    }

    /**
     * Clear the blur timer start timestamp.
     */
    suspend fun clearBlurTimerStart() {
        // Removing the key makes blurTimerStartMs emit 0 again, the same value as a timer that
        // never started.
        context.debugDataStore.edit { preferences ->
            preferences.remove(BLUR_TIMER_START_MS)
        }
    }

    /**
     * Set analytics enabled state.
     */
    suspend fun setAnalyticsEnabled(enabled: Boolean) {
        context.debugDataStore.edit { preferences ->
            preferences[ANALYTICS_ENABLED] = enabled
        }
    }

    /**
     * Set performance metrics trace sample rate.
     * @param rate Clamped to 0..100
     */
    suspend fun setTraceSampleRate(rate: Int) {
        // The clamp keeps the stored rate within 0..100, so 150 is saved as 100 and -5 as 0. The
        // other setters store their argument as given.
        context.debugDataStore.edit { preferences ->
            preferences[TRACE_SAMPLE_RATE] = rate.coerceIn(0, 100)
        }
    }

    /**
     * The key strings are the stored identifiers. Renaming one orphans values already saved, and
     * that flow falls back to its default.
     */
    companion object {
        // Preference keys
        private val HUB_AUTO_HIDE_DELAY_SEC = intPreferencesKey("hub_auto_hide_delay_sec")
        private val IS_USER_LOGGED_IN = booleanPreferencesKey("is_user_logged_in")
        private val BLUR_TIMEOUT_MIN = intPreferencesKey("blur_timeout_min")
        private val BLUR_TIMER_START_MS = longPreferencesKey("blur_timer_start_ms")
        private val ANALYTICS_ENABLED = booleanPreferencesKey("analytics_enabled")
        private val TRACE_SAMPLE_RATE = intPreferencesKey("trace_sample_rate")

        // Default values
        const val DEFAULT_HUB_DELAY_SEC = 16
        const val DEFAULT_IS_LOGGED_IN = false
        /**
         * The defaults are applied at read time only and are never written, so changing one alters
         * what unset installs see.
         */
        val DEFAULT_BLUR_TIMEOUT_MIN = 60
        const val DEFAULT_ANALYTICS_ENABLED = true
        val DEFAULT_TRACE_SAMPLE_RATE = 20
    }
}
