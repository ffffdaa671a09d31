package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.abr.AbrStrategyConfiguration
import com.valsafen.android.internal.player.ContentPlayer

/**
 * The [Abr] of a content player, read by its load control and track selection.
 */
class AbrImpl(val player: ContentPlayer, private val config: AbrConfig) : Abr {
    override val targetBuffer: Int
        get() = config.targetBuffer

    override val abrStrategy: AbrStrategyConfiguration?
        get() = config.abrStrategy
}
