/*
 * Runs one Mux monitoring session per registered player view. initializeMonitoring releases any
 * earlier session and holds the view weakly, and the first valid updateVideoData creates the SDK
 * object with complete player, video and custom data. Later calls send only changed metadata and
 * signal videoChange first when the video id differs. muxStats, customData and lastSentMetadata
 * are shared state, and lastSentMetadata is the baseline for deduplication, auth updates and
 * refreshAnalyticsIds. initializeMonitoring must come before updateVideoData; updateAuthState and
 * refreshAnalyticsIds do nothing until the session exists, and release resets everything.
 */
package com.ralvonex.ballylive.core.analytics.mux

import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.WindowManager
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.muxstats.theoplayer.MuxStatsSDKTHEOPlayer
import com.valsafen.android.api.ValsaFenView
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class MuxDataManager @Inject constructor(
    @Named("muxEnvKey") private val envKey: String,
    private val mixpanelManager: MixpanelManager,
    private val watchSessionIdManager: WatchSessionIdManager,
) {
    /**
     * Stays null until the first valid metadata arrives after a view is registered, so a non-null
     * value means a live SDK session.
     */
    private var muxStats: MuxStatsSDKTHEOPlayer? = null
    /**
     * Holds the CustomData instance attached to CustomerData at creation; later updates mutate
     * this instance in place and never build a new one.
     */
    private var customData: CustomData? = null
    /**
     * A weak reference, so this singleton does not keep the view reachable on its own; it is
     * cleared once the SDK object has been created.
     */
    private var pendingView: WeakReference<ValsaFenView>? = null
    /**
     * Compared with == against each incoming metadata to drop duplicates, and reused as the base
     * for auth and analytics-ID refreshes.
     */
    private var lastSentMetadata: MuxVideoMetadata? = null

    fun initializeMonitoring(theoView: ValsaFenView) {
        // With no usable key, no view is stored, so every later call finds muxStats null and no
        // session is created.
        if (envKey.isBlank() || envKey == "YOUR_MUX_ENVIRONMENT_KEY") {
            Log.w(TAG, "Mux env key not configured — skipping initialization")
            return
        }

        // Store the view reference. Mux SDK initialization is deferred until the first
        // updateVideoData() call so that CustomerData is always complete on creation.
        // Any existing monitoring session is released first.
        release()
        // No SDK work happens here; creation waits for metadata so the SDK receives it whole on
        // construction.
        this.pendingView = WeakReference(theoView)
        Log.d(TAG, "Mux view registered, awaiting metadata for initialization")
    }

    fun updateVideoData(metadata: MuxVideoMetadata) {
        // Validate required fields
        if (metadata.videoTitle.isBlank()) {
            Log.w(TAG, "updateVideoData: videoTitle is blank, skipping")
            return
        }
        // A logged-in state with no user id is rejected rather than sent half-filled.
        if (metadata.isUserLoggedIn && metadata.viewerUserId == null) {
            Log.w(TAG, "updateVideoData: logged in but viewerUserId is null, skipping")
            return
        }

        // Dedup: only send update if metadata actually changed
        if (metadata == lastSentMetadata) {
            Log.d(TAG, "updateVideoData: No changes detected, skipping")
            return
        }

        // If muxStats not yet initialized, use the pendingView to lazy-initialize
        if (muxStats == null) {
            // If the view was collected or never registered, lastSentMetadata stays unset, so a
            // later call with the same metadata is not treated as a duplicate.
            val view = pendingView?.get() ?: run {
                Log.w(TAG, "updateVideoData: No player view registered")
                return
            }
            // Creation carries this metadata, so the first send never issues a videoChange.
            createMuxStats(view.context, view, metadata)
            return
        }

        // Build player data
        val playerData = buildPlayerData(metadata)

        // Build video data
        val videoData = buildVideoData(metadata)

        // Update CustomData
        updateCustomData(metadata)

        // If videoId changed, signal a video change first
        val lastVideoId = lastSentMetadata?.videoId
        // Example: last id "Linear12", new id "Linear15" gives videoChange, then
        // updateCustomerData; a null last id only occurs after release, when muxStats is null
        // anyway.
        if (lastVideoId != null && lastVideoId != metadata.videoId) {
            muxStats!!.videoChange(CustomerVideoData().apply {
                videoId = metadata.videoId
                videoTitle = metadata.videoTitle
                videoStreamType = if (metadata.isVod) "on_demand" else "live"
            })
        }

        // Send updated metadata to Mux SDK
        muxStats!!.updateCustomerData(playerData, videoData)

        // Recorded only on the send path, so rejected or skipped metadata never becomes the dedup
        // baseline.
        lastSentMetadata = metadata
        if (BuildConfig.DEBUG) logPayload(metadata)
    }

    /**
     * Updates viewerUserId and the logged-in state when auth state changes. No-ops if
     * monitoring has not yet been initialized or no metadata has been sent yet.
     */
    fun updateAuthState(viewerUserId: String?) {
        val stats = muxStats ?: return
        val base = lastSentMetadata ?: return
        val isLoggedIn = viewerUserId != null
        // A switch to the same user id, or from null to null, sends nothing.
        if (base.viewerUserId == viewerUserId) return
        val updated = base.copy(viewerUserId = viewerUserId, isUserLoggedIn = isLoggedIn)
        // Only the logged-in flag in the custom data is changed here; customData10 keeps its
        // previous analytics IDs.
        customData?.customData3 = isLoggedIn.toString()
        stats.updateCustomerData(buildPlayerData(updated), buildVideoData(updated))
        lastSentMetadata = updated
        Log.d(TAG, "updateAuthState: viewerUserId=${viewerUserId ?: "null"}")
    }

    private fun createMuxStats(context: Context, theoView: ValsaFenView, metadata: MuxVideoMetadata) {
        val cd = buildCustomData(metadata)
        customData = cd

        val playerData = buildPlayerData(metadata)
        val videoData = buildVideoData(metadata)
        val customerData = CustomerData(playerData, videoData, null).apply {
            customData = cd
        }

        muxStats = MuxStatsSDKTHEOPlayer(
            context,
            theoView,
            metadata.playerName,
            customerData,
        )

        // The safe cast leaves the screen size unset when the service is not a WindowManager.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            val displaySize = Point()
            windowManager.getDefaultDisplay().getSize(displaySize)
            muxStats?.setScreenSize(displaySize.x, displaySize.y)
        }
        muxStats?.setPlayerView(theoView)
        lastSentMetadata = metadata
        // The SDK object now owns the view, and the non-null muxStats already stops any second
        // creation.
        pendingView = null
        Log.d(TAG, "Mux monitoring initialized with metadata")
        if (BuildConfig.DEBUG) logPayload(metadata)
    }

    private fun buildPlayerData(metadata: MuxVideoMetadata): CustomerPlayerData {
        return CustomerPlayerData().apply {
            environmentKey = envKey
            playerName = metadata.playerName
            playerVersion = "2.3.4"
            // The field is assigned only when a value exists, so a null leaves
            // CustomerPlayerData's default untouched.
            if (metadata.subPropertyId != null) {
                subPropertyId = metadata.subPropertyId
            }
            viewerUserId = metadata.viewerUserId
        }
    }

    private fun buildVideoData(metadata: MuxVideoMetadata): CustomerVideoData {
        return CustomerVideoData().apply {
            videoId = metadata.videoId
            videoTitle = metadata.videoTitle
            // isVod maps to "on_demand", otherwise "live"; the videoChange call builds the same
            // string.
            videoStreamType = if (metadata.isVod) "on_demand" else "live"
        }
    }

    private fun buildCustomData(metadata: MuxVideoMetadata): CustomData {
        return CustomData().apply {
            customData1 = metadata.isWatchParty.toString()
            customData2 = MuxVideoMetadata.PLATFORM
            customData3 = metadata.isUserLoggedIn.toString()
            customData4 = metadata.mvIndex
            customData5 = metadata.mvConfig
            customData7 = metadata.homeTeamId
            customData8 = metadata.referralCode
            // Null when none of the analytics IDs are available.
            customData10 = buildAnalyticsIdsJson()
        }
    }

    /**
     * Mutation only: nothing reaches the SDK until the caller's following updateCustomerData, and
     * before creation the safe call makes this a no-op.
     */
    private fun updateCustomData(metadata: MuxVideoMetadata) {
        customData?.apply {
            customData1 = metadata.isWatchParty.toString()
            customData2 = MuxVideoMetadata.PLATFORM
            customData3 = metadata.isUserLoggedIn.toString()
            customData4 = metadata.mvIndex
            customData5 = metadata.mvConfig
            customData7 = metadata.homeTeamId
            customData8 = metadata.referralCode
            customData10 = buildAnalyticsIdsJson()
        }
    }

    private fun logPayload(metadata: MuxVideoMetadata) {
        val idsJson = buildAnalyticsIdsJson()
        val obj = JSONObject().apply {
            put("custom_1", metadata.isWatchParty.toString())
            put("custom_2", MuxVideoMetadata.PLATFORM)
            put("custom_3", metadata.isUserLoggedIn.toString())
            // JSONObject.NULL keeps the key visible in the debug log, since org.json drops a key
            // that is put with null.
            put("custom_4", metadata.mvIndex ?: JSONObject.NULL)
            put("custom_5", metadata.mvConfig ?: JSONObject.NULL)
            put("custom_7", metadata.homeTeamId ?: JSONObject.NULL)
            put("custom_8", metadata.referralCode ?: JSONObject.NULL)
            put("custom_10", idsJson ?: JSONObject.NULL)
            put("player_name", metadata.playerName)
            put("sub_property_id", metadata.subPropertyId ?: JSONObject.NULL)
            put("video_id", metadata.videoId)
            put("video_title", metadata.videoTitle)
            put("viewer_user_id", metadata.viewerUserId ?: JSONObject.NULL)
        }
        Log.d(TAG, "updateVideoData payload: ${obj.toString(2)}")
    }

    fun release() {
        // Only logs when a session actually existed, so calling release from initializeMonitoring
        // on a fresh manager stays quiet.
        val wasInitialized = (muxStats != null)
        muxStats?.release()
        muxStats = null
        customData = null
        lastSentMetadata = null
        pendingView = null
        if (wasInitialized) Log.d(TAG, "Mux monitoring released")
    }

    private fun buildAnalyticsIdsJson(): String? {
        val json = JSONObject()
        // Absent IDs are left out rather than written as null; a null session id is also dropped
        // by put.
        mixpanelManager.getAnonymousId()?.let { json.put("mixpanel_device_id", it) }
        json.put("mixpanel_session_id", mixpanelManager.getSessionId())
        watchSessionIdManager.current()?.let { json.put("watch_session_id", it) }
        // Example: only a session id available gives a one-key JSON string; nothing available
        // gives null.
        return if (json.length() > 0) json.toString() else null
    }

    /**
     * Re-sends the custom data, including fresh analytics IDs (CustomData10), to the
     * already-initialized Mux SDK. No-ops if monitoring has not yet been initialized.
     */
    fun refreshAnalyticsIds() {
        val stats = muxStats ?: return
        val last = lastSentMetadata ?: return
        // The custom data is mutated before sending, so the following updateCustomerData carries
        // the freshly built customData10.
        updateCustomData(last)
        stats.updateCustomerData(buildPlayerData(last), buildVideoData(last))
    }

    companion object {
        private const val TAG = "MuxDataManager"
    }
}
