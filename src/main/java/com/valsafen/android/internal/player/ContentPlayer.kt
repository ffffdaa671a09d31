/*
 * Declares the contract a content player fulfils: playback properties, media state such as ready
 * state, time ranges and tracks, the ABR, metrics, latency and HESP subsystems, and the source
 * lifecycle. As an EventDispatcherWithAll of PlayerEvent, it also delivers player events to
 * listeners. The source calls follow an order: preloadSource stores a source and config that
 * switchToPreloaded later applies, setSource loads directly, and reset and destroy report
 * completion through an optional ResultCallback. Integration, rendering target, custom surface and
 * invalidation members are part of the contract, though BaseContentPlayer implements several of
 * them by throwing.
 */
package com.valsafen.android.internal.player

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ValsaFenException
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
import com.valsafen.android.internal.event.EventDispatcherWithAll
import com.valsafen.android.internal.player.track.mediatrack.list.AudioTrackList
import com.valsafen.android.internal.player.track.mediatrack.list.VideoTrackList
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

interface ContentPlayer : EventDispatcherWithAll<PlayerEvent<*>> {

    var aspectRatio: AspectRatio
    /**
     * BaseContentPlayer.updateReadyState reads this as the time stamped on each loading event.
     */
    var currentTime: Double
    var playbackRate: Double
    var volume: Double
    var isMuted: Boolean
    val isSeeking: Boolean
    val isInvalid: Boolean
    var surface: Surface?
    val isPaused: Boolean
    val isEnded: Boolean
    val source: SourceDescription?
    var currentProgramDateTime: Date?
    val readyState: ReadyState
    val seekable: TimeRanges
    val played: TimeRanges
    val buffered: TimeRanges
    val duration: Double
    var preload: PreloadType
    val error: String?
    val audioTracks: AudioTrackList
    val videoTracks: VideoTrackList
    val textTracks: TextTrackList
    val videoHeight: Int
    val videoWidth: Int
    val abr: Abr
    val metrics: Metrics
    val latencyManager: LatencyManager
    var renderingTarget: RenderingTarget
    val hespApi: HespApi

    /**
     * The source may be null while the config is required; completion goes to the optional
     * callback.
     */
    fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void>?)
    fun preloadSource(source: SourceDescription, config: ValsaFenConfig)
    fun switchToPreloaded()
    fun play()
    fun pause()
    fun destroy(callback: ResultCallback<Void>?)
    fun reset(callback: ResultCallback<Void>?)

    /**
     * Takes the dimensions alongside the surface, unlike the plain surface property.
     */
    fun setCustomSurface(surface: Surface?, width: Int, height: Int)

    fun addIntegration(integration: Integration)

    fun removeIntegration(integration: Integration)

    fun getIntegration(integrationType: IntegrationType): Integration?

    fun invalidatePlayer(exception: ValsaFenException)
}
