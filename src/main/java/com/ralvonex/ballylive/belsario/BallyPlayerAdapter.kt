package com.ralvonex.ballylive.belsario

import android.util.Log
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter
import tv.belsario.screen.api.messages.AdStatus
import tv.belsario.screen.api.messages.PlaybackStatus
import tv.belsario.screen.api.messages.VideoInfo
import tv.belsario.screen.api.messages.VideoStatus
import tv.belsario.screen.api.messages.VideoTrackInfo

/**
 * Belsario SDK [BelsarioPlayerAdapter] implementation that bridges the device’s
 * [BackgroundValsaFenController] to the Belsario receiver. Translates Belsario playback commands
 * into player API calls and reports the player's status back to Belsario.
 *
 * @property player the player this adapter controls and reads state from.
 */
class BallyPlayerAdapter(
    private val player: BackgroundValsaFenController,
    val videoInfo: VideoInfo? = null
) : BelsarioPlayerAdapter() {

    companion object {
        private const val TAG = "BallyPlayerAdapter"
    }

    // Belsario callback for stop/disconnect
    private var stopHandler: (() -> Unit)? = null

    // Whether main video playback (as opposed to an ad) has started
    private var mVideoStarted = false

    // Whether an ad was seen playing and its completion has not yet been reported
    private var mAdPlaying = false

    // Belsario Callbacks
    override fun play() {
        Log.v(TAG, "PLAY command from mobile")
        player.resumeIfPossible()
    }

    override fun pause() {
        Log.v(TAG, "PAUSE command from mobile")
        player.pause()
    }

    override fun seek(positionMs: Long) {
        Log.v(TAG, "SEEK command from mobile: positionMs=$positionMs")
        // Belsario sends milliseconds but the player seeks in seconds, e.g. 90500 ms becomes 90.5.
        player.seekTo(positionMs / 1000.0)
    }

    override fun stop(reason: Int) {
        Log.v(TAG, "STOP command from mobile, reason=$reason")
        // Clears the SDK registration and the handler's reference before the stop callback runs,
        // so the callback never sees this adapter still registered.
        BelsarioWrapper.playerAdapterHandler.resetPlayerAdapter()
        stopHandler?.invoke()
    }

    override fun onSelectActiveTrackInfo(activeTrackInfo: VideoTrackInfo) {
        super.onSelectActiveTrackInfo(activeTrackInfo)
        Log.i(TAG, "onSelectActiveTrackInfo: $activeTrackInfo")
    }

    override fun getActiveTrackInfo(): VideoTrackInfo? {
        return null
    }

    override fun getVideoStatus(): VideoStatus {
        val snapshot = player.cachedPlayerSnapshot
        val videoStatus = VideoStatus()

        // mVideoStarted and mAdPlaying flip on each switch between ad and main video, so onAdStart
        // and onAdCompleted fire once per switch, not on every poll.
        if (snapshot.isPlayingAd) {
            if (!mAdPlaying) {
                getAdStatusListener()?.onAdStart("unknown")
                mVideoStarted = false
            }
            mAdPlaying = true
            videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD
            // While an ad plays, main-video duration and position are reported as -1.
            videoStatus.mDuration = -1
            videoStatus.mPosition = -1
        } else {
            if (mAdPlaying) {
                getAdStatusListener()?.onAdCompleted()
                mAdPlaying = false
            }
            val isPlaying = player.isPlayingNow()
            val isBuffering = player.isBufferingNow()
            val isEnded = player.isEndedNow()

            // Buffering is checked before playing, so a player reporting both shows BUFFERING.
            val playerStatus = when {
                isBuffering -> PlaybackStatus.BUFFERING
                isPlaying -> { mVideoStarted = true; PlaybackStatus.PLAYING }
                isEnded -> PlaybackStatus.FINISHED
                else -> if (mVideoStarted) PlaybackStatus.PAUSED_BY_USER else PlaybackStatus.LOADING
            }
            videoStatus.mPlaybackStatus = playerStatus
            // Seconds become whole milliseconds, e.g. 5400.25 s gives 5400250. Double.toInt clamps
            // at Int.MAX_VALUE, about 596 hours.
            videoStatus.setDuration((snapshot.durationSec * 1000.0).toInt())
            videoStatus.setPosition((snapshot.currentTimeSec * 1000.0).toInt())
        }

        if (BuildConfig.DEBUG) {
            Log.v(TAG, "Video Playback: ${videoStatus.mPlaybackStatus}")
        }
        return videoStatus
    }

    override fun getAdStatus(): AdStatus? {
        val snapshot = player.cachedPlayerSnapshot
        if (snapshot.isPlayingAd) {
            val adStatus = AdStatus()
            adStatus.mPlaybackStatus = PlaybackStatus.PLAYING
            adStatus.setPositionMs(snapshot.adPositionMs)
            adStatus.setDurationMs(snapshot.adDurationMs)
            return adStatus
        } else {
            // Completion is reported once, on the first poll after an ad ends.
            if (mAdPlaying) {
                mAdPlaying = false
                getAdStatusListener()?.onAdCompleted()
            }
            return super.getAdStatus()
        }
    }

    fun setStopHandler(callback: () -> Unit) {
        stopHandler = callback
    }
}
