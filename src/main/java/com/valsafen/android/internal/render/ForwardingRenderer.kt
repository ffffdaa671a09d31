/*
 * Wraps a media3 BaseRenderer and presents it to the player as a Renderer that serves as its own
 * RendererCapabilities. Subclasses can then override a single call, such as supportsFormat, and
 * every other call goes straight to the wrapped renderer. Every method except getCapabilities and
 * setListener passes its arguments through and returns the wrapped renderer's result unchanged.
 * Lifecycle state, the stream and the position are all kept by the wrapped renderer, so this class
 * holds no state of its own.
 */
package com.valsafen.android.internal.render

import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.BaseRenderer
import androidx.media3.exoplayer.MediaClock
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.RendererCapabilities.Listener as RendererCapabilitiesListener
import androidx.media3.exoplayer.RendererConfiguration
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SampleStream

// Forwards the Renderer and RendererCapabilities calls to the specified renderer.
open class ForwardingRenderer(private val renderer: BaseRenderer) : Renderer, RendererCapabilities {

    /**
     * The index, player id and clock go to the wrapped renderer, which keeps them.
     */
    override fun init(index: Int, playerId: PlayerId, clock: Clock) {
        renderer.init(index, playerId, clock)
    }

    override fun getName(): String {
        return renderer.name
    }

    override fun setTimeline(timeline: Timeline) {
        renderer.setTimeline(timeline)
    }

    /**
     * Returning this instead of the wrapped renderer's capabilities sends capability queries
     * through this class's methods, so a subclass override of supportsFormat takes effect.
     */
    override fun getCapabilities(): RendererCapabilities {
        return this
    }

    override fun setPlaybackSpeed(currentPlaybackSpeed: Float, targetPlaybackSpeed: Float) {
        renderer.setPlaybackSpeed(currentPlaybackSpeed, targetPlaybackSpeed)
    }

    override fun enable(
        configuration: RendererConfiguration,
        formats: Array<Format>,
        stream: SampleStream,
        positionUs: Long,
        joining: Boolean,
        mayRenderStartOfStream: Boolean,
        startPositionUs: Long,
        offsetUs: Long,
        mediaPeriodId: MediaSource.MediaPeriodId
    ) {
        // All nine arguments are passed in their received order.
        renderer.enable(
            configuration,
            formats,
            stream,
            positionUs,
            joining,
            mayRenderStartOfStream,
            startPositionUs,
            offsetUs,
            mediaPeriodId
        )
    }

    override fun enableMayRenderStartOfStream() {
        renderer.enableMayRenderStartOfStream()
    }

    override fun start() {
        renderer.start()
    }

    override fun replaceStream(
        formats: Array<Format>,
        stream: SampleStream,
        startPositionUs: Long,
        offsetUs: Long,
        mediaPeriodId: MediaSource.MediaPeriodId
    ) {
        renderer.replaceStream(formats, stream, startPositionUs, offsetUs, mediaPeriodId)
    }

    override fun getStream(): SampleStream? {
        return renderer.stream
    }

    override fun getReadingPositionUs(): Long {
        return renderer.readingPositionUs
    }

    override fun getDurationToProgressUs(positionUs: Long, elapsedRealtimeUs: Long): Long {
        return renderer.getDurationToProgressUs(positionUs, elapsedRealtimeUs)
    }

    override fun setCurrentStreamFinal() {
        renderer.setCurrentStreamFinal()
    }

    override fun isCurrentStreamFinal(): Boolean {
        return renderer.isCurrentStreamFinal
    }

    override fun maybeThrowStreamError() {
        renderer.maybeThrowStreamError()
    }

    override fun resetPosition(positionUs: Long) {
        renderer.resetPosition(positionUs)
    }

    override fun isReady(): Boolean {
        return renderer.isReady
    }

    override fun isEnded(): Boolean {
        return renderer.isEnded
    }

    override fun getMediaClock(): MediaClock? {
        return renderer.mediaClock
    }

    /**
     * The state comes from the wrapped renderer, which moves it through enable, start, stop and
     * disable.
     */
    override fun getState(): Int {
        return renderer.state
    }

    override fun hasReadStreamToEnd(): Boolean {
        return renderer.hasReadStreamToEnd()
    }

    override fun getTrackType(): Int {
        return renderer.trackType
    }

    /**
     * This is the method that subclasses override to claim extra formats; here it defers to the
     * wrapped renderer.
     */
    override fun supportsFormat(format: Format): Int {
        return renderer.supportsFormat(format)
    }

    override fun supportsMixedMimeTypeAdaptation(): Int {
        return renderer.supportsMixedMimeTypeAdaptation()
    }

    override fun stop() {
        renderer.stop()
    }

    override fun disable() {
        renderer.disable()
    }

    override fun reset() {
        renderer.reset()
    }

    override fun release() {
        renderer.release()
    }

    override fun handleMessage(messageType: Int, message: Any?) {
        renderer.handleMessage(messageType, message)
    }

    override fun render(positionUs: Long, elapsedRealtimeUs: Long) {
        renderer.render(positionUs, elapsedRealtimeUs)
    }

    /**
     * The wrapped renderer receives a lambda that ignores the renderer it reports. The lambda
     * always reports this wrapper to the listener.
     */
    override fun setListener(listener: RendererCapabilitiesListener) {
        // Report capability changes of the wrapped renderer as changes of this renderer.
        renderer.setListener {
            listener.onRendererCapabilitiesChanged(this)
        }
    }

    /**
     * This removes the adapting lambda that setListener installed.
     */
    override fun clearListener() {
        renderer.clearListener()
    }
}
