package com.valsafen.android.internal.view

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio

/**
 * The views a player draws into, added to the player's container view: the video surface, sized
 * by the video's aspect ratio, and a black shutter over it that hides the surface until the first
 * frame of a source is rendered.
 */
class ViewsHolder(val container: ViewGroup) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val surfaceView = AspectRatioSurfaceView(container.context)
    private val shutterView = View(container.context).apply {
        setBackgroundColor(Color.BLACK)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private val surfaceCleaner = SurfaceCleaner()
    private var surfaceListener: ((Surface?) -> Unit)? = null

    /**
     * The current surface of the video view, or null while it has none.
     */
    var surface: Surface? = null
        private set

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surface = holder.surface
            surfaceListener?.invoke(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surface = null
            surfaceListener?.invoke(null)
        }
    }

    init {
        container.addView(surfaceView)
        container.addView(shutterView)
        surfaceView.holder.addCallback(surfaceCallback)
    }

    var aspectRatio: AspectRatio
        get() = surfaceView.aspectRatio
        set(value) {
            runOnMain { surfaceView.aspectRatio = value }
        }

    /**
     * [listener] is told about every surface the video view gets or loses, starting with the
     * current one if there is one.
     */
    fun setSurfaceListener(listener: ((Surface?) -> Unit)?) {
        surfaceListener = listener
        surface?.let { listener?.invoke(it) }
    }

    /**
     * The size of the video, in pixels; the surface is laid out for it.
     */
    fun setSize(width: Int, height: Int) {
        runOnMain { surfaceView.setContentSize(width, height) }
    }

    /**
     * Shows the video, after its first frame is rendered.
     */
    fun removeShutter() {
        runOnMain { shutterView.visibility = View.GONE }
    }

    /**
     * Hides the video behind black, e.g. while a new source loads, and clears the old picture
     * from the surface.
     */
    fun showShutter() {
        runOnMain {
            shutterView.visibility = View.VISIBLE
            surface?.let { surfaceCleaner.clean(it) }
        }
    }

    fun destroy() {
        surfaceListener = null
        surfaceView.holder.removeCallback(surfaceCallback)
        runOnMain {
            container.removeView(shutterView)
            container.removeView(surfaceView)
        }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
