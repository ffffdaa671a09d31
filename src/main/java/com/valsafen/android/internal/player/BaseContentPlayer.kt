/*
 * Supplies shared state and behavior for content players: the three track lists, the ready state
 * with its loading events, and a stored source and config that switchToPreloaded later passes to
 * setSource. Members that belong to the layer above, such as integrations, rendering target,
 * custom surface and invalidation, throw NotImplementedError through one helper. reset clears the
 * once-only event flags, drops the ready state to HAVE_NOTHING and empties the tracks, while
 * destroy removes listeners and empties the tracks without touching the ready state. Subclasses
 * drive updateReadyState as data arrives, and it stamps each event with the subclass's
 * currentTime.
 */
package com.valsafen.android.internal.player

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.event.EventDispatcherImpl
import com.valsafen.android.internal.event.player.CanPlayEventImpl
import com.valsafen.android.internal.event.player.CanPlayThroughEventImpl
import com.valsafen.android.internal.event.player.LoadedDataEventImpl
import com.valsafen.android.internal.event.player.LoadedMetadataEventImpl
import com.valsafen.android.internal.event.player.ReadyStateChangeEventImpl
import com.valsafen.android.internal.player.track.mediatrack.list.AudioTrackList
import com.valsafen.android.internal.player.track.mediatrack.list.VideoTrackList
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * Returns Nothing, so callers such as the renderingTarget getter type-check without producing a
 * value.
 */
private fun throwShouldBeHandledAboveContentPlayer(): Nothing {
    throw NotImplementedError("Should be handled above the ContentPlayer")
}

abstract class BaseContentPlayer : EventDispatcherImpl<PlayerEvent<*>>(), ContentPlayer {

    /**
     * Set together by preloadSource and read by switchToPreloaded; nothing here clears them, so
     * the same preload can be switched to more than once.
     */
    private var preloadedSource: SourceDescription? = null
    private var preloadedConfig: ValsaFenConfig? = null

    /**
     * Keep LOADEDMETADATA and LOADEDDATA to at most one dispatch each between resets, even if the
     * ready state falls and rises again.
     */
    private var loadedMetadataFired = false
    private var loadedDataFired = false

    override val audioTracks = AudioTrackList()
    override val videoTracks = VideoTrackList()
    override val textTracks = TextTrackList()

    override var aspectRatio: AspectRatio = AspectRatio.FIT
    /**
     * Only updateReadyState writes this, so every change goes through its event dispatch.
     */
    final override var readyState = ReadyState.HAVE_NOTHING
        private set
    final override var isInvalid = false
        private set

    override fun addIntegration(integration: Integration) {
        throwShouldBeHandledAboveContentPlayer()
    }

    override fun destroy(callback: ResultCallback<Void>?) {
        removeAllEventListeners()
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }


    /**
     * Returns null for every type, whereas addIntegration and removeIntegration throw.
     */
    override fun getIntegration(integrationType: IntegrationType): Integration? {
        return null
    }

    override var renderingTarget: RenderingTarget
        get() = throwShouldBeHandledAboveContentPlayer()
        set(renderingTarget) {
            throwShouldBeHandledAboveContentPlayer()
        }
    override fun invalidatePlayer(exception: ValsaFenException) {
        throwShouldBeHandledAboveContentPlayer()
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        preloadedSource = source
        preloadedConfig = config
    }

    override fun removeIntegration(integration: Integration) {
        throwShouldBeHandledAboveContentPlayer()
    }

    override fun reset(callback: ResultCallback<Void>?) {
        loadedMetadataFired = false
        loadedDataFired = false

        // The flags are already false here; from a state at or above HAVE_METADATA this dispatches
        // only a ready-state change event, since HAVE_NOTHING is below every threshold.
        updateReadyState(ReadyState.HAVE_NOTHING)

        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }


    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        throwShouldBeHandledAboveContentPlayer()
    }

    override fun switchToPreloaded() {
        // Both values must be present; calling this before any preloadSource throws
        // IllegalStateException.
        val source = preloadedSource ?: throw IllegalStateException("Preloaded source is null. Did you forget to call preloadSource() before?")
        val config = preloadedConfig ?: throw IllegalStateException("Preloaded ValsaFenConfig is null. Did you forget to call preloadSource() before?")
        // The result handed to the callback is discarded, so the caller of this method gets no
        // completion signal.
        setSource(source, config, ResultCallback { discardVoid(it) })
    }

    /**
     * Updates the ready state and dispatches the loading events that the new state reaches.
     */
    fun updateReadyState(newReadyState: ReadyState) {
        val oldReadyState = readyState
        // An unchanged state dispatches nothing at all, not even a ready-state change event.
        if (oldReadyState == newReadyState) {
            return
        }

        readyState = newReadyState

        // Uses >= so jumping past a level still fires its event: HAVE_NOTHING straight to
        // HAVE_ENOUGH_DATA dispatches LOADEDMETADATA, LOADEDDATA, CANPLAY, CANPLAYTHROUGH and then
        // the ready-state change, in that order.
        if (newReadyState >= ReadyState.HAVE_METADATA && !loadedMetadataFired) {
            dispatchEvent(LoadedMetadataEventImpl(PlayerEventTypes.LOADEDMETADATA, Date(), currentTime))
            loadedMetadataFired = true
        }
        // LOADEDDATA waits for HAVE_FUTURE_DATA here, not a lower level.
        if (newReadyState >= ReadyState.HAVE_FUTURE_DATA && !loadedDataFired) {
            dispatchEvent(LoadedDataEventImpl(PlayerEventTypes.LOADEDDATA, Date(), currentTime))
            loadedDataFired = true
        }
        // Unlike the two flagged events, CANPLAY and CANPLAYTHROUGH depend on crossing upward, so
        // they fire again after a drop and recovery, e.g. HAVE_ENOUGH_DATA to HAVE_METADATA to
        // HAVE_FUTURE_DATA dispatches CANPLAY a second time.
        if (oldReadyState < ReadyState.HAVE_FUTURE_DATA && newReadyState >= ReadyState.HAVE_FUTURE_DATA) {
            dispatchEvent(CanPlayEventImpl(PlayerEventTypes.CANPLAY, Date(), currentTime))
        }
        if (oldReadyState < ReadyState.HAVE_ENOUGH_DATA && newReadyState >= ReadyState.HAVE_ENOUGH_DATA) {
            dispatchEvent(CanPlayThroughEventImpl(PlayerEventTypes.CANPLAYTHROUGH, Date(), currentTime))
        }
        // Always dispatched last, after any loading events, carrying the state just set.
        dispatchEvent(ReadyStateChangeEventImpl(Date(), currentTime, readyState))
    }

    companion object {
        /**
         * Ignores the result passed to a callback.
         */
        @JvmStatic
        fun discardVoid(ignored: Void?) {
        }
    }
}
