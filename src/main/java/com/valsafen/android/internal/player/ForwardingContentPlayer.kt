package com.valsafen.android.internal.player

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.latency.LatencyManager
import com.valsafen.android.api.metrics.Metrics
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.event.EventDispatcher
import com.valsafen.android.internal.player.track.mediatrack.list.AudioTrackList
import com.valsafen.android.internal.player.track.mediatrack.list.VideoTrackList
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * An implementation of [ContentPlayer] which delegates to a wrapped player and can forward its events.
 */
open class ForwardingContentPlayer : EventDispatcher<PlayerEvent<*>>, ContentPlayer {

    /**
     * The wrapped player that calls are delegated to.
     */
    var player: ContentPlayer
    /**
     * An [EventListener] which forwards events from the wrapped player.
     */
    val forwardPlayerEvent: EventListener<PlayerEvent<*>>
    /**
     * Whether this forwarding player should forward the events from the wrapped [player].
     */
    val forwardEvents: Boolean
    /**
     * Whether this player was destroyed using [destroy].
     */
    var isDestroyed = false
        /**
         * Set to true only in CallbackDispatcher, after destroy has finished.
         */
        private set

    final override val audioTracks: AudioTrackList

    final override val videoTracks: VideoTrackList

    final override val textTracks: TextTrackList

    final override val isInvalid: Boolean
        get() = player.isInvalid

    /**
     * Constructs a new [ForwardingContentPlayer].
     * @param player the player to forward the events from.
     * @param forwardEvents true if events from the wrapped player should be forwarded. Otherwise
     * set to false and manually forward the events that are needed.
     */
    constructor(player: ContentPlayer, forwardEvents: Boolean = true) : super() {
        this.player = player
        // If handleForwardedPlayerEvent returns true, the event never reaches this player's own
        // listeners.
        this.forwardPlayerEvent = EventListener<PlayerEvent<*>> { e ->
            if (handleForwardedPlayerEvent(e)) {
                return@EventListener
            }
            // Dispatch happens on whatever thread the wrapped player delivered the event on.
            dispatchEventSync(e)
        }
        this.forwardEvents = forwardEvents

        // When false, forwardPlayerEvent is never registered, so a subclass must attach it itself
        // for the events it wants.
        if (forwardEvents) {
            player.addAllEventListener(forwardPlayerEvent)
        }
        // These are read once from the player given at construction. Assigning a new player later
        // does not update them. Other members read the current
        // player on every call.
        audioTracks = this.player.audioTracks
        videoTracks = this.player.videoTracks
        textTracks = this.player.textTracks
    }

    /**
     * Lets subclasses handle a forwarded event, or block it, by overriding it.
     *
     * @param event the forwarded event of the wrapped player.
     * @return true to prevent the event from being forwarded to all its listeners.
     */
    open fun handleForwardedPlayerEvent(event: PlayerEvent<*>): Boolean {
        // By default every event of the wrapped player is forwarded.
        return false
    }

    override val abr: Abr
        get() = player.abr

    override fun addIntegration(integration: Integration) {
        player.addIntegration(integration)
    }

    override var aspectRatio: AspectRatio
        get() = player.aspectRatio
        set(aspectRatio) {
            player.aspectRatio = aspectRatio
        }

    override val buffered: TimeRanges
        get() = player.buffered

    override var currentProgramDateTime: Date?
        get() = player.currentProgramDateTime
        set(date) {
            player.currentProgramDateTime = date
        }

    override var currentTime: Double
        get() = player.currentTime
        set(currentTime) {
            player.currentTime = currentTime
        }

    override val duration: Double
        get() = player.duration

    override val error: String?
        get() = player.error

    override val hespApi: HespApi
        get() = player.hespApi

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        return player.getIntegration(integrationType)
    }

    override val latencyManager: LatencyManager
        get() = player.latencyManager

    override val metrics: Metrics
        get() = player.metrics

    override var playbackRate: Double
        get() = player.playbackRate
        set(playbackRate) {
            player.playbackRate = playbackRate
        }

    override val played: TimeRanges
        get() = player.played

    override var preload: PreloadType
        get() = player.preload
        set(preload) {
            player.preload = preload
        }

    override val readyState: ReadyState
        get() = player.readyState

    override var renderingTarget: RenderingTarget
        get() = player.renderingTarget
        set(value) {
            player.renderingTarget = value
        }

    override val seekable: TimeRanges
        get() = player.seekable

    override val source: SourceDescription?
        get() = player.source
    override var surface: Surface?
        get() = player.surface
        set(surface) {
            player.surface = surface
        }

    override val videoHeight: Int
        get() = player.videoHeight

    override val videoWidth: Int
        get() = player.videoWidth

    override var volume: Double
        get() = player.volume
        set(volume) {
            player.volume = volume
        }

    // ==== FORWARDED METHODS ====

    final override fun destroy(callback: ResultCallback<Void>?) {
        destroy(false, callback)
    }

    /**
     * The cleanup in CallbackDispatcher runs only after the wrapped player reports completion.
     * Until then isDestroyed stays false and listeners remain attached.
     */
    open fun destroy(detachOnly: Boolean = false, callback: ResultCallback<Void>?) {
        // When only detaching, the wrapped player is left alive and the callback runs at once
        val internalCallback = CallbackDispatcher<Void>(this, callback)
        if (detachOnly) {
            internalCallback.onResult(null)
        } else {
            player.destroy(internalCallback)
        }
    }

    override fun invalidatePlayer(exception: ValsaFenException) {
        player.invalidatePlayer(exception)
    }

    override val isEnded: Boolean
        get() = player.isEnded

    override var isMuted: Boolean
        get() = player.isMuted
        set(muted) {
            player.isMuted = muted
        }

    override val isPaused: Boolean
        get() = player.isPaused

    override val isSeeking: Boolean
        get() = player.isSeeking

    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.play()
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        player.preloadSource(source, config)
    }

    override fun removeIntegration(integration: Integration) {
        player.removeIntegration(integration)
    }

    /**
     * The caller's callback is passed straight through. A reset does not mark this player
     * destroyed or detach any listeners.
     */
    override fun reset(callback: ResultCallback<Void>?) {
        player.reset(callback)
    }

    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        player.setCustomSurface(surface, width, height)
    }

    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void>?) {
        player.setSource(source, config, callback)
    }

    override fun switchToPreloaded() {
        player.switchToPreloaded()
    }

    /**
     * Checks if the current player instance has been marked as destroyed and throws an exception if so.
     * @throws IllegalStateException if this method is called on a destroyed instance.
     */
    fun checkNotDestroyed() {
        check(!isDestroyed) {"Must not be destroyed" }
    }
    /**
     * Finishes tearing down the forwarding player once destroy completes, then hands the result to
     * the caller's callback.
     */
    private class CallbackDispatcher<T> : ResultCallback<T> {

        private val mDestroyedPlayer: ForwardingContentPlayer
        private val mFallback: ResultCallback<T>?

        constructor(destroyedPlayer: ForwardingContentPlayer, fallback: ResultCallback<T>?) {
            mDestroyedPlayer = destroyedPlayer;
            mFallback = fallback;
        }

        override fun onResult(result: T?) {
            // The flag is set first, so the caller's callback sees a player that is already
            // destroyed.
            mDestroyedPlayer.isDestroyed = true;
            mDestroyedPlayer.removeAllEventListeners();
            if (mDestroyedPlayer.forwardEvents) {
                // This removal happens only when the constructor registered the forwarder. It
                // reads the current player, which may differ from the one it was added to if
                // player was reassigned.
                mDestroyedPlayer.player.removeAllEventListener(mDestroyedPlayer.forwardPlayerEvent);
            }
            // The caller's callback runs last, after all listeners are gone.
            if (mFallback != null) {
                mFallback.onResult(result);
            }
        }
    }
}
