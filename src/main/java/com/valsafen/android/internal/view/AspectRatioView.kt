package com.valsafen.android.internal.view

import android.view.View
import com.valsafen.android.api.player.AspectRatio

/**
 * A view that shows content of a known size, laid out according to an [AspectRatio] mode.
 */
internal interface AspectRatioView {
    val view: View
    val contentWidth: Int
    val contentHeight: Int
    var aspectRatio: AspectRatio
    val viewHeight: Int
    val viewWidth: Int

    fun setContentSize(contentWidth: Int, contentHeight: Int)
}
