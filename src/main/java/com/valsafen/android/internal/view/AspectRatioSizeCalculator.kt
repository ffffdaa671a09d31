package com.valsafen.android.internal.view

import android.view.View.MeasureSpec
import com.valsafen.android.api.player.AspectRatio
import kotlin.math.roundToInt

/**
 * Computes the size of a view showing content of a known size inside the space its parent
 * offers, as exact measure specs.
 */
internal object AspectRatioSizeCalculator {

    /**
     * While the content size is unknown (0), the parent's specs are returned unchanged.
     *
     * @return the width and height measure specs.
     */
    @JvmStatic
    fun getSizes(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        contentHeight: Int,
        contentWidth: Int,
        aspectRatio: AspectRatio,
    ): Pair<Int, Int> {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (contentWidth <= 0 || contentHeight <= 0 || availableWidth <= 0 || availableHeight <= 0) {
            return widthMeasureSpec to heightMeasureSpec
        }
        val contentRatio = contentWidth.toDouble() / contentHeight
        val viewRatio = availableWidth.toDouble() / availableHeight
        val (width, height) = when (aspectRatio) {
            // Letterboxed or pillarboxed: the whole content is visible.
            AspectRatio.FIT -> if (viewRatio > contentRatio) {
                (availableHeight * contentRatio).roundToInt() to availableHeight
            } else {
                availableWidth to (availableWidth / contentRatio).roundToInt()
            }
            // Covers the view; the parent clips what sticks out.
            AspectRatio.FILL -> if (viewRatio > contentRatio) {
                availableWidth to (availableWidth / contentRatio).roundToInt()
            } else {
                (availableHeight * contentRatio).roundToInt() to availableHeight
            }
            AspectRatio.ASPECT_FILL -> availableWidth to availableHeight
        }
        return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) to
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    }
}
