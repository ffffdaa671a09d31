package com.ralvonex.ballylive.core.analytics.mixpanel

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.AnalyticsEvent
import com.mixpanel.android.mpmetrics.MixpanelAPI
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Tracker that routes events to Mixpanel.
 *
 * Initialization:
 * - Uses the Mixpanel project token injected via Hilt
 *
 * Super properties (attached to every event):
 * - `session_id` - UUID v7 generated and persisted locally
 * - `device_platform` - `bsl_androidtv` (Google TV) or `bsl_firetv` (Amazon Fire TV)
 *
 * People profile properties are explicit via [setUserProfile].
 */
@Singleton
class MixpanelManager @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named("mixpanelProjectToken") private val projectToken: String,
) : AnalyticsTracker {

    private var mixpanel: MixpanelAPI? = null

    private val sessionPrefs: SharedPreferences =
        context.getSharedPreferences("analytics_session", Context.MODE_PRIVATE)

    /**
     * Initialize the Mixpanel SDK. Skipped when no project token is configured.
     */
    fun initialize() {
        // Without a token the method returns before mixpanel is assigned, so every other method
        // stays a no-op.
        if (projectToken.isBlank() || projectToken == "YOUR_MIXPANEL_PROJECT_TOKEN") {
            Log.w(TAG, "Mixpanel project token not configured — skipping initialization")
            return
        }

        val instance = MixpanelAPI.getInstance(context, projectToken, false)
        // The system property "mixpanel.serverUrl" sends the events to another server (tests, the start command).
        System.getProperty("mixpanel.serverUrl")?.let(instance::setServerURL)

        val superProps = JSONObject()
        superProps.put(KEY_DEVICE_PLATFORM, resolveDevicePlatform())
        superProps.put(KEY_SESSION_ID, getSessionId())
        instance.registerSuperProperties(superProps)

        mixpanel = instance
        Log.d(TAG, "Mixpanel initialized")
    }

    /** Resolve the canonical device_platform literal for the current build variant. */
    private fun resolveDevicePlatform(): String {
        // Any other flavor reports bsl_unknown rather than failing.
        return when (BuildConfig.FLAVOR) {
            "amazon_firetv" -> "bsl_firetv"
            "google_tv" -> "bsl_androidtv"
            else -> "bsl_unknown"
        }
    }

    fun getDevicePlatform(): String = resolveDevicePlatform()

    /**
     * Track an event with properties.
     *
     * null-valued properties are filtered out before sending.
     */
    override fun track(event: AnalyticsEvent) {
        val mp = mixpanel ?: run {
            Log.w(TAG, "track(${event.name}): Mixpanel not initialized")
            return
        }

        // Filter out null-valued properties
        val props = event.properties.filterValues { it != null }

        // Runs before the payload is built, so an expired or rotated session is re-registered
        // first and this event carries the current session_id. The call also moves the session
        // expiry forward.
        ensureSessionFresh()

        // This runs after the session refresh, so the preview shows the session_id this event will
        // carry.
        if (BuildConfig.DEBUG) {
            logPayloadToLocal(event.name, props)
        }

        val json = JSONObject()
        for ((k, v) in props) json.put(k, v)

        mp.track(event.name, json)
        Log.d(TAG, "track: ${event.name}")
    }

    /**
     * Emit a locally-readable analytics payload preview in debug builds.
     */
    private fun logPayloadToLocal(eventName: String, properties: Map<String, Any?>) {
        val currentMixpanel = mixpanel
        val superProps = currentMixpanel?.superProperties
        val payloadPreview = buildString {
            append("event_name=\"$eventName\"")
            append(" | session_id=${superProps?.optString("session_id")}")
            append(" | device_platform=${superProps?.optString("device_platform")}")
            append(" | distinct_id=\"${getDistinctId()}\"")
            append(" | device_id=\"${getAnonymousId()}\"")
            if (properties.isNotEmpty()) {
                append(" | event_properties=")
                append(properties.entries.joinToString(", ") { "${it.key}=${it.value}" })
            }
        }
        Log.d(PAYLOAD_TAG, payloadPreview)
    }

    /**
     * Identify a user with their ID.
     *
     * When `userId` is null (logout), the Mixpanel identity is reset and the super properties
     * are registered again.
     */
    override fun setUserId(userId: String?) {
        val mp = mixpanel ?: return
        if (userId != null) {
            mp.identify(userId, true)
        } else {
            // Null userId path is logout: clear the identity, then re-register super properties.
            mp.reset()
            // Mixpanel's reset() also drops super properties, so without this step events after
            // logout would lack session_id and device_platform.
            reregisterSuperProperties(mp)
        }
    }

    /**
     * Set people profile properties. null-valued properties are skipped.
     */
    override fun setUserProfile(properties: Map<String, Any?>) {
        val mp = mixpanel ?: return
        val people = mp.people
        val json = JSONObject()
        // An empty or all-null map still calls set with an empty object.
        for ((k, v) in properties) if (v != null) json.put(k, v)
        people.set(json)
        Log.d(TAG, "setUserProfile: ${properties.keys}")
    }

    /**
     * Clear all identity data and re-register the super properties.
     *
     * Call on user logout.
     */
    override fun reset() {
        val mp = mixpanel ?: return
        mp.reset()
        reregisterSuperProperties(mp)
    }

    /**
     * Re-register the explicit super properties (`session_id`, `device_platform`) after a
     * reset().
     */
    private fun reregisterSuperProperties(mp: MixpanelAPI) {
        val superProps = JSONObject()
        superProps.put(KEY_DEVICE_PLATFORM, resolveDevicePlatform())
        superProps.put(KEY_SESSION_ID, getSessionId())
        mp.registerSuperProperties(superProps)
    }

    /**
     * Set whether analytics tracking is enabled. Passing true opts in; false opts out.
     */
    fun setAnalyticsEnabled(enabled: Boolean) {
        val mp = mixpanel ?: return
        if (enabled) {
            mp.optInTracking()
            Log.d(TAG, "Analytics opted IN")
        } else {
            mp.optOutTracking()
            Log.d(TAG, "Analytics opted OUT")
        }
    }

    fun flush() {
        mixpanel?.flush()
    }

    fun getAnonymousId(): String? = mixpanel?.anonymousId

    /** Returns the current Mixpanel `distinct_id`. */
    fun getDistinctId(): String? = mixpanel?.distinctId

    /**
     * Only session_id is re-registered, because registerSuperProperties merges keys and leaves
     * device_platform in place. Nothing is written when the stored value already matches.
     */
    private fun ensureSessionFresh() {
        val currentMixpanel = mixpanel ?: return
        val currentSessionId = getSessionId()
        val storedSessionId = currentMixpanel.superProperties?.optString(KEY_SESSION_ID)
        if (storedSessionId == currentSessionId) return

        val superProps = JSONObject()
        superProps.put(KEY_SESSION_ID, currentSessionId)
        currentMixpanel.registerSuperProperties(superProps)
    }

    /**
     * Returns the stored session id and extends its expiry, or starts a new session when the
     * stored one is missing, invalid or expired.
     */
    @Synchronized
    fun getSessionId(): String {
        val nowMillis = System.currentTimeMillis()
        val existingSessionId = sessionPrefs.getString(PREF_SESSION_ID, null)
        val expiryTimeMillis = sessionPrefs.getLong(PREF_SESSION_EXPIRY, 0L)

        // An id is reused only if it parses as a version-7 UUID and its expiry is still ahead. A
        // missing expiry reads as 0, which forces a new session.
        if (
            existingSessionId != null &&
            MixpanelSessionUuid.timestampMillisOrNull(existingSessionId) != null &&
            nowMillis < expiryTimeMillis
        ) {
            // The expiry slides: each call sets it 30 minutes past now. For example, now 1,000,000
            // gives expiry 2,800,000, so only 30 idle minutes end a session.
            sessionPrefs.edit {
                putLong(PREF_SESSION_EXPIRY, nowMillis + SESSION_TIMEOUT_MS)
            }
            return existingSessionId
        }

        return rotateSession(nowMillis)
    }

    /**
     * This uses the same monitor as getSessionId. The lock is reentrant, so the call from inside
     * getSessionId does not block.
     */
    @Synchronized
    private fun rotateSession(nowMillis: Long): String {
        val sessionId = MixpanelSessionUuid.create(nowMillis)
        sessionPrefs.edit {
            putString(PREF_SESSION_ID, sessionId)
            putLong(PREF_SESSION_EXPIRY, nowMillis + SESSION_TIMEOUT_MS)
        }
        return sessionId
    }

    companion object {
        private const val TAG = "MixpanelManager"
        private const val PAYLOAD_TAG = "MixpanelPayload"

        // Super property keys.
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_DEVICE_PLATFORM = "device_platform"

        /**
         * These keys live in the analytics_session prefs file, not in Mixpanel's super properties,
         * even though session_id shares its name.
         */
        private const val PREF_SESSION_ID = "session_id"
        private const val PREF_SESSION_EXPIRY = "session_expiry"
        /**
         * 30 × 60 × 1,000 = 1,800,000 ms.
         */
        private const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L // 30 minutes
    }
}
