/*
 * ContentPlayerRegistry picks a factory for a source with canPlaySource, or for an engine with
 * getContentPlayerType. PlayerController builds its base player through createPlayer of the MEDIA3
 * factory.
 */
package com.valsafen.android.internal.player

import android.content.Context
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager
import com.valsafen.android.internal.view.ViewsHolder

/**
 * Creates the content player for the sources it can play.
 */
interface ContentPlayerFactory {
    fun canPlaySource(source: SourceDescription): Boolean

    /**
     * The player gets the controller's views, lifecycle and network.
     */
    fun createPlayer(
        context: Context,
        viewsHolder: ViewsHolder,
        config: ValsaFenConfig,
        lifecycleManager: LifeCycleManager,
        network: HttpNetwork,
    ): ContentPlayer

    fun getContentPlayerType(): PlayerType
}
