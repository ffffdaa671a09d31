/*
 * A SurfaceView that sizes itself to the video content and the aspect ratio mode, centered in a
 * FrameLayout with wrap_content size. Changing the mode or the content size requests a new layout.
 * onMeasure then passes the parent's measure specs and the content size to
 * AspectRatioSizeCalculator and measures with the pair it returns.
 */
package com.valsafen.android.internal.view

import android.content.Context
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

import com.valsafen.android.api.player.AspectRatio

internal class AspectRatioSurfaceView(context: Context) : SurfaceView(context), AspectRatioView {
    override val view: AspectRatioSurfaceView = this
    override var contentWidth: Int = 0
        private set
    override var contentHeight: Int = 0
        private set
    override var aspectRatio: AspectRatio = AspectRatio.FIT
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    override val viewHeight: Int
        get() = height

    override val viewWidth: Int
        get() = width

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        }
    }

    override fun setContentSize(contentWidth: Int, contentHeight: Int) {
        this.contentWidth = contentWidth
        this.contentHeight = contentHeight
        requestLayout()
        invalidate()
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // Content height is passed before content width. The first value of the returned pair is
        // used as the width spec and the second as the height spec.
        val sizes = AspectRatioSizeCalculator.getSizes(
            widthMeasureSpec,
            heightMeasureSpec,
            contentHeight,
            contentWidth,
            aspectRatio
        )
        super.onMeasure(sizes.first, sizes.second)
    }
}
