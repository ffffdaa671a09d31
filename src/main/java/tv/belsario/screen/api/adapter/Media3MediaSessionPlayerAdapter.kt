package tv.belsario.screen.api.adapter

import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import tv.belsario.screen.api.messages.PlaybackStatus
import tv.belsario.screen.api.messages.VideoStatus
import tv.belsario.utils.Logger

/**
 * Renders the [VideoStatus] of the [MediaSession] and manipulates it with commands such as play, pause, and seek
 */
open class Media3MediaSessionPlayerAdapter(mediaSession: MediaSession) : BelsarioPlayerAdapter() {

    /**
     * Declared private constants live here; TAG prefixes every log line this adapter writes.
     */
    companion object {
        private const val TAG = "VZBSDK_Media3MediaSessionPlayerAdapter"
    }

    private var player: Player? = null

    // Private variables that help determine playback status and accurate progress
    private var awaitingAdStart = true
    private var hasPlayed = false

    init {
        // The player is read once, here. A player set on the session later is not picked up, and
        // if this is null every command below does nothing.
        player = mediaSession.player
        if (player == null) {
            Logger.w(TAG, "Could not get Player from MediaSession")
        }
    }

    /**
     * Computes the current video status based on the player's current state
     *
     * @return video status based on an enhanced set of playback states
     */
    private val defaultVideoStatus: VideoStatus
        get() {
            val videoStatus = VideoStatus()
            if (player != null) {
                // Compute the advanced playback status - Buffering, Loading and similar
                if (player!!.isPlayingAd) {
                    // The flag flips on each transition, so start and completion each fire once
                    // per change. Changes are seen only when status is polled.
                    if (awaitingAdStart) {
                        getAdStatusListener()?.onAdStart("unknown")
                        awaitingAdStart = false
                    }
                    // During an ad, duration and position are reported as -1.
                    videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD
                    videoStatus.mDuration = -1
                    videoStatus.mPosition = -1
                } else {
                    if (!awaitingAdStart) {
                        getAdStatusListener()?.onAdCompleted()
                        awaitingAdStart = true
                    }
                    videoStatus.mPlaybackStatus = when (player!!.playbackState) {
                        // Idle leaves the status at the default of a new VideoStatus.
                        Player.STATE_IDLE -> videoStatus.mPlaybackStatus
                        Player.STATE_BUFFERING -> PlaybackStatus.BUFFERING
                        Player.STATE_READY -> {
                            // Ready and paused reads as LOADING until playback has been seen once,
                            // and as PAUSED_BY_USER after that. hasPlayed is never reset, even
                            // across items.
                            if (player!!.playWhenReady) {
                                hasPlayed = true
                                PlaybackStatus.PLAYING
                            } else {
                                if (hasPlayed) {
                                    PlaybackStatus.PAUSED_BY_USER
                                } else {
                                    PlaybackStatus.LOADING
                                }
                            }
                        }
                        Player.STATE_ENDED -> PlaybackStatus.FINISHED
                        else -> videoStatus.mPlaybackStatus
                    }
                    // Duration is passed on as the player reports it, including an unknown
                    // duration.
                    videoStatus.setDurationMs(player!!.duration)
                    videoStatus.setPositionMs(player!!.currentPosition)
                }
            }
            return videoStatus
        }

    /**
     * Queries the video player and returns a [VideoStatus] containing a set of default fields
     * consisting of the basic playback state, duration and position of the media.
     *
     * @return the [VideoStatus] of the video playing in the Android app
     */
    override fun getVideoStatus(): VideoStatus? {
        Logger.v(TAG, "get VideoStatus")
        // Each call recomputes the status and may fire ad listener callbacks.
        return defaultVideoStatus
    }

    /**
     * Sends a pause signal to the video player.
     */
    override fun pause() {
        Logger.v(TAG, "Pause - player available = " + (player != null))
        if (player != null) {
            player!!.pause()
        }
    }

    /**
     * Sends a play signal to the video player.
     */
    override fun play() {
        Logger.v(TAG, "Play - player available = " + (player != null))
        if (player != null) {
            player!!.play()
        }
    }

    /**
     * Sends a seek signal to the video player.
     *
     * @param positionMs the position to seek to in *milliseconds*.
     */
    override fun seek(positionMs: Long) {
        Logger.v(TAG, "Seek to $positionMs milliseconds - player available = " + (player != null))
        if (player != null) {
            player!!.seekTo(positionMs)
        }
    }

    /**
     * Skips to the next media item in the queue.
     */
    override fun skipNext() {
        Logger.v(TAG, "Skip to next item - player available = " + (player != null))
        if (player != null) {
            player!!.seekToNextMediaItem()
        }
    }

    /**
     * Skips to the previous media item in the queue.
     */
    override fun skipPrev() {
        Logger.v(TAG, "Skip to prev item - player available = " + (player != null))
        if (player != null) {
            player!!.seekToPreviousMediaItem()
        }
    }

    /**
     * Stops playback.
     *
     * @param statusCode status code (only logged)
     */
    override fun stop(statusCode: Int) {
        Logger.v(TAG, "Stop with status code $statusCode - player available = " + (player != null))
        if (player != null) {
            player!!.stop()
        }
    }
}
