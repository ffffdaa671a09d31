// Stand-in for the Mux Data SDK's player monitor (not served by any registry). It sends nothing: it
// keeps the metadata it is given and a log of the events, so the app's monitoring can be checked.
package com.mux.stats.sdk.muxstats.theoplayer

import android.content.Context
import android.view.View
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData

class MuxStatsSDKTHEOPlayer(
    context: Context,
    playerView: View,
    val playerName: String,
    val customerData: CustomerData,
) {
    var playerView: View? = playerView
        private set
    var screenWidth = 0
        private set
    var screenHeight = 0
        private set
    var released = false
        private set
    val events = mutableListOf<String>()

    fun setScreenSize(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
    }

    fun setPlayerView(view: View) {
        playerView = view
    }

    fun videoChange(videoData: CustomerVideoData) {
        customerData.customerVideoData = videoData
        events += "videoChange:${videoData.videoId}"
    }

    fun updateCustomerData(playerData: CustomerPlayerData, videoData: CustomerVideoData) {
        customerData.customerPlayerData = playerData
        customerData.customerVideoData = videoData
        events += "update:${videoData.videoId}"
    }

    fun release() {
        released = true
        playerView = null
        events += "release"
    }
}
