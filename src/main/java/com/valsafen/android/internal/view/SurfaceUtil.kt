package com.valsafen.android.internal.view

import android.graphics.Color
import android.view.Surface

/**
 * Paints a surface black, so the last frame of a previous source does not stay on screen.
 */
internal class SurfaceUtil {
    /**
     * Returns false when the surface could not be drawn on right now (invalid, or held by a
     * producer such as the video decoder).
     */
    fun clear(surface: Surface): Boolean {
        if (!surface.isValid) {
            return false
        }
        return try {
            val canvas = surface.lockCanvas(null)
            try {
                canvas.drawColor(Color.BLACK)
            } finally {
                surface.unlockCanvasAndPost(canvas)
            }
            true
        } catch (e: IllegalArgumentException) {
            false
        } catch (e: IllegalStateException) {
            false
        } catch (e: Surface.OutOfResourcesException) {
            false
        }
    }
}
