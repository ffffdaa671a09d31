package com.valsafen.android.internal.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.ads.AdsManager
import com.valsafen.android.internal.cast.chromecast.CastManager
import com.valsafen.android.internal.integration.IntegratedContentPlayer
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager
import com.valsafen.android.internal.view.ViewsHolder
import java.util.Date

/**
 * The [Player] of a view. It puts the video views into [container] and plays through an
 * [IntegratedContentPlayer] (ads, cast and other integrations) over the content player that the
 * registry's factory creates (media3's ExoPlayer). Its listeners receive the events of that
 * chain. Created and used on the main thread; play and pause are moved to it when called from
 * elsewhere.
 */
class PlayerController(
    context: Context,
    container: ViewGroup,
    private val config: ValsaFenConfig = ValsaFenConfig(),
) : Player {

    val viewsHolder = ViewsHolder(container)
    val lifecycleManager = LifeCycleManager()
    val network = HttpNetwork()
    val contentPlayerRegistry = ContentPlayerRegistry(Media3ContentPlayer.Media3PlayerFactory)

    private val ads = AdsManager()
    private val chromecast = CastManager()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The player every call goes to.
     */
    val contentPlayer: ContentPlayer

    init {
        val factory = checkNotNull(contentPlayerRegistry.getFactory(PlayerType.MEDIA3)) { "No content player factory registered" }
        val basePlayer = factory.createPlayer(context, viewsHolder, config, lifecycleManager, network)
        contentPlayer = IntegratedContentPlayer(basePlayer, lifecycleManager, ads, chromecast, contentPlayerRegistry)
        viewsHolder.setSurfaceListener { surface -> contentPlayer.surface = surface }
    }

    var aspectRatio: AspectRatio
        get() = contentPlayer.aspectRatio
        set(value) {
            contentPlayer.aspectRatio = value
            viewsHolder.aspectRatio = value
        }

    override fun getSource(): SourceDescription? = contentPlayer.source

    /**
     * The previous picture is hidden until the new source renders its first frame. Failures are
     * reported through the ERROR event.
     */
    override fun setSource(source: SourceDescription?) {
        viewsHolder.showShutter()
        contentPlayer.setSource(source, config, null)
    }

    override fun play() {
        if (isMainThread()) {
            contentPlayer.play()
        } else {
            mainHandler.post(PlaybackCommand(this, 0))
        }
    }

    override fun pause() {
        if (isMainThread()) {
            contentPlayer.pause()
        } else {
            mainHandler.post(PlaybackCommand(this, 1))
        }
    }

    override fun isPaused(): Boolean = contentPlayer.isPaused

    override fun isEnded(): Boolean = contentPlayer.isEnded

    override fun getCurrentTime(): Double = contentPlayer.currentTime

    override fun setCurrentTime(currentTime: Double) {
        contentPlayer.currentTime = currentTime
    }

    override fun getDuration(): Double = contentPlayer.duration

    override fun getSeekable(): TimeRanges = contentPlayer.seekable

    override fun getCurrentProgramDateTime(): Date? = contentPlayer.currentProgramDateTime

    override fun isMuted(): Boolean = contentPlayer.isMuted

    override fun setMuted(muted: Boolean) {
        contentPlayer.isMuted = muted
    }

    override fun getReadyState(): ReadyState = contentPlayer.readyState

    override fun <E : PlayerEvent<*>> addEventListener(type: EventType<E>, listener: EventListener<in E>) {
        contentPlayer.addEventListener(type, listener)
    }

    override fun <E : PlayerEvent<*>> removeEventListener(type: EventType<E>, listener: EventListener<in E>) {
        contentPlayer.removeEventListener(type, listener)
    }

    override fun addIntegration(integration: Integration) {
        contentPlayer.addIntegration(integration)
    }

    fun removeIntegration(integration: Integration) {
        contentPlayer.removeIntegration(integration)
    }

    /**
     * The host went to the background: playback pauses, and integrations are told.
     */
    fun onPause() {
        contentPlayer.pause()
        lifecycleManager.onPause()
    }

    fun onResume() {
        lifecycleManager.onResume()
    }

    /**
     * Releases the player and its views; the controller cannot be used afterwards.
     */
    fun destroy() {
        viewsHolder.setSurfaceListener(null)
        contentPlayer.destroy(null)
        viewsHolder.destroy()
        lifecycleManager.onDestroy()
    }

    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
