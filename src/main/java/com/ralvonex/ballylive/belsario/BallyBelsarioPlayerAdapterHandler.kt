package com.ralvonex.ballylive.belsario

import android.util.Log
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import tv.belsario.screen.api.Belsario
import tv.belsario.screen.api.messages.VideoInfo

/**
 * Owns the current [BallyPlayerAdapter] instance and registers it with the Belsario SDK
 * (via [Belsario]) so the SDK can route playback commands to the local player.
 *
 * @property isBelsarioEnabled when false all public methods are no-ops, matching the
 *   disabled state of the Belsario SDK.
 */
class BallyBelsarioPlayerAdapterHandler(
    private val isBelsarioEnabled: Boolean
) {

    private var playerAdapter: BallyPlayerAdapter? = null

    companion object {
        private const val TAG = "BallyBelsarioPlayerAdapterHandler"
    }

    /**
     * Creates a new [BallyPlayerAdapter] for [contentItem] and registers it with the Belsario SDK.
     * Any previously registered adapter is reset first.
     *
     * @param contentItem metadata used to build the [VideoInfo] passed to the SDK.
     * @param player the player that the adapter will control.
     * @param onStopCallback invoked when Belsario requests playback stop.
     */
    fun setPlayerAdapter(
        contentItem: ContentItem?,
        player: BackgroundValsaFenController,
        onStopCallback: () -> Unit
    ) {
        Log.i(TAG, "setPlayerAdapter")

        // When disabled, no adapter is built and the SDK is never touched.
        if (!isBelsarioEnabled) return

        // Reset adapter if needed. (Invalidates any previous)
        resetPlayerAdapter()

        // Creating a new player adapter
        val videoInfo = getVideoInfo(contentItem)
        // The same VideoInfo goes to both the adapter and the SDK registration.
        val playerAdapter = BallyPlayerAdapter(player, videoInfo)
        playerAdapter.setStopHandler(onStopCallback)
        Belsario.getInstance().setPlayerAdapter(videoInfo, playerAdapter)

        // Register the adapter
        this.playerAdapter = playerAdapter
    }

    /**
     * Tears down the active [BallyPlayerAdapter] and clears its registration from the Belsario SDK.
     * No-op if Belsario is disabled.
     */
    fun resetPlayerAdapter() {
        Log.i(TAG, "resetPlayerAdapter")

        if (!isBelsarioEnabled) return

        // The local reference is dropped even if the SDK reset below throws.
        playerAdapter = null
        Belsario.getInstance().resetPlayerAdapter()
    }

    /**
     * Builds a Belsario [VideoInfo] from [contentItem] for registration with the SDK.
     * The GUID encodes the navigation target as a deeplink URL:
     * - MiLB items other than id "2":  ".../milb/?id=<id without the "milb_" prefix>"
     * - Everything else:               ".../social/?id=<uuid, or id>"
     */
    private fun getVideoInfo(contentItem: ContentItem?): VideoInfo {
        val videoInfo = VideoInfo()
        // With a null contentItem, id is "" and uuid is null, so the GUID ends in "?id=".
        // deeplinkVideo rejects that as having no id.
        val id = contentItem?.id ?: ""
        val isChannel = contentItem?.milbLevel != null

        // Every item is registered as live with DVR off.
        videoInfo.setLive(true)
        videoInfo.setDVRSupported(false)
        // Precedence is if/else first, then the elvis only in the else branch. For example,
        // "milb_14" gives "14" on the milb path, while "milb_2" gives "2" on the social path,
        // which deeplinkVideo maps to Channel("2").
        val milbLevelId = if (isChannel) id.removePrefix("milb_") else contentItem?.uuid ?: id
        val guidPath = if (isChannel && milbLevelId != "2") "milb" else "social"
        videoInfo.setGUID("https://www.streamhost.example/$guidPath/?id=$milbLevelId")
        videoInfo.setTitle(contentItem?.title ?: "")
        videoInfo.setSubtitle(contentItem?.subtitle ?: "")
        videoInfo.setDescription(contentItem?.description ?: "")
        videoInfo.setImageURL(contentItem?.imageUrl ?: "")

        return videoInfo
    }
}
