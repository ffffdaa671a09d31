package com.valsafen.android.internal.hesp

import androidx.media3.common.Player
import androidx.media3.common.Timeline
import com.valsafen.android.internal.latency.LatencyManager
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * The HESP view of a Media3 player: the manifest of the HESP source that is playing, whether it
 * is live, and a way back to the live point. Used on the application thread only.
 */
class HespApi(
    private val player: Media3ContentPlayer,
    private val latencyManager: LatencyManager,
) : com.valsafen.android.api.hesp.HespApi {

    private val listeners = CopyOnWriteArrayList<com.valsafen.android.api.hesp.HespApi.EventListener>()
    private var lastManifest: HespManifest? = null
    private var attached = false

    /**
     * Reports each new HESP manifest that the source publishes with its timeline.
     */
    private val playerListener = object : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            val manifest = currentHespManifest() ?: return
            if (manifest === lastManifest) return
            lastManifest = manifest
            val json = manifest.toJson()
            listeners.forEach { it.onManifestUpdate(json) }
        }
    }

    private fun currentHespManifest(): HespManifest? = player.exoplayer.currentManifest as? HespManifest

    override val manifest: JSONObject?
        get() = currentHespManifest()?.toJson()

    override val isLive: Boolean
        get() = currentHespManifest() != null && player.exoplayer.isCurrentMediaItemLive

    /**
     * The default position of a live HESP window is its live point, shifted by the target offset
     * of the media item's live configuration.
     */
    override fun goLive() {
        if (isLive) {
            player.exoplayer.seekToDefaultPosition()
        }
    }

    override fun addEventListener(eventListener: com.valsafen.android.api.hesp.HespApi.EventListener) {
        // The player is created after this object, so it is only listened to once someone asks.
        if (!attached) {
            player.exoplayer.addListener(playerListener)
            attached = true
        }
        listeners.addIfAbsent(eventListener)
    }

    override fun removeEventListener(eventListener: com.valsafen.android.api.hesp.HespApi.EventListener) {
        listeners.remove(eventListener)
    }

    fun destroy() {
        listeners.clear()
        if (attached) {
            player.exoplayer.removeListener(playerListener)
            attached = false
        }
        lastManifest = null
    }

    private fun HespManifest.toJson(): JSONObject =
        JSONObject(Json.encodeToString(HespManifest.serializer(), this))
}
