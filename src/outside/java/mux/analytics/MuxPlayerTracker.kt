/*
 * Builds the customer data objects that the Mux stats SDK takes for a THEOplayer session, and
 * keeps mutable SDK state (player, custom data, metadata, player reference) for callers to set.
 * buildPlayerData and the companion's buildVideoData each turn one MuxVideoMetadata into SDK data.
 * applyCustomData writes metadata flags plus a session JSON into the held CustomData, and that
 * JSON comes from buildSessionJson, which combines ids from MixpanelManager and
 * WatchSessionIdManager.
 */
package mux.analytics

import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.muxstats.theoplayer.MuxStatsSDKTHEOPlayer
import java.lang.ref.WeakReference
import mixpanel.MixpanelManager
import org.json.JSONObject

/**
 * Holds the Mux stats SDK state for a player and builds the Mux player, video and custom data.
 */
class MuxPlayerTracker(
    private val environmentKey: String,
    private val mixpanelManager: MixpanelManager,
    private val watchSessionIdManager: WatchSessionIdManager,
) {
    var player: MuxStatsSDKTHEOPlayer? = null
    var customData: CustomData? = null
    var metadata: MuxVideoMetadata? = null

    var playerRef: WeakReference<*>? = null

    fun buildPlayerData(metadata: MuxVideoMetadata) =
        CustomerPlayerData().apply {
            setEnvironmentKey(environmentKey)
            setPlayerName(metadata.playerName)
            setPlayerVersion("2.3.4")
            // subPropertyId is set only when non-null, while viewerUserId is passed even when
            // null.
            metadata.subPropertyId?.let { setSubPropertyId(it) }
            setViewerUserId(metadata.viewerUserId)
        }

    /**
     * Does nothing until customData is assigned, and slots 6 and 9 are left untouched. Booleans
     * are written as "true" or "false" strings.
     */
    fun applyCustomData(metadata: MuxVideoMetadata) {
        customData?.apply {
            setCustomData1(metadata.isWatchParty.toString())
            setCustomData2("bsl_firetv")
            setCustomData3(metadata.isUserLoggedIn.toString())
            setCustomData4(metadata.mvIndex)
            setCustomData5(metadata.mvConfig)
            setCustomData7(metadata.homeTeamId)
            setCustomData8(metadata.referralCode)
            setCustomData10(buildSessionJson())
        }
    }

    /**
     * Builds a JSON blob with Mixpanel device id, Mixpanel session id, and
     * the current watch session id for Mux customData10.
     */
    fun buildSessionJson(): String? {
        val json = JSONObject()
        mixpanelManager.deviceInfo?.deviceId()?.let { deviceId ->
            json.put("mixpanel_device_id", deviceId)
        }
        // org.json's put stores nothing for a null value, so a null session id leaves this key
        // out.
        json.put("mixpanel_session_id", mixpanelManager.mixpanelSessionId())
        watchSessionIdManager.sessionId?.let { watchSessionId ->
            json.put("watch_session_id", watchSessionId)
        }
        // Returns null instead of "{}" when no id was added, so customData10 is set to null in
        // that case.
        return json.takeIf { it.length() > 0 }?.toString()
    }

    companion object {
        /**
         * Lives in the companion because it reads only the given metadata and no tracker state.
         */
        fun buildVideoData(metadata: MuxVideoMetadata) =
            CustomerVideoData().apply {
                setVideoId(metadata.videoId)
                setVideoTitle(metadata.videoTitle)
                // isVod true gives "on_demand"; false gives "live".
                setVideoStreamType(if (metadata.isVod) "on_demand" else "live")
            }
    }
}
