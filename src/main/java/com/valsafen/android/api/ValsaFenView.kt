package com.valsafen.android.api

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valsafen.android.api.player.Player
import com.valsafen.android.internal.integration.addAutomaticIntegrations
import com.valsafen.android.internal.player.PlayerController

/**
 * A view that shows video: it holds a [Player] and draws the player's video into itself. The
 * player plays through media3's ExoPlayer, with the integrations found on the class path added.
 * Call [onDestroy] when the view is no longer needed, to release the player.
 */
open class ValsaFenView private constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    config: ValsaFenConfig,
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        this(context, attrs, defStyleAttr, ValsaFenConfig())

    constructor(context: Context, config: ValsaFenConfig) : this(context, null, 0, config)

    private val controller = PlayerController(context, this, config)

    /**
     * The player of this view.
     */
    val player: Player
        get() = controller

    init {
        addAutomaticIntegrations()
    }

    /**
     * Releases the player and its video views; the view cannot play afterwards.
     */
    fun onDestroy() {
        controller.destroy()
    }
}
