package com.valsafen.android.internal.player

import com.valsafen.android.api.source.SourceDescription
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The content player factories of one player. Factories registered later (by integrations) are
 * asked first, the default factories given at construction last.
 */
class ContentPlayerRegistry(vararg defaultFactories: ContentPlayerFactory) {
    private val factories = CopyOnWriteArrayList(defaultFactories.toList())

    fun register(factory: ContentPlayerFactory) {
        if (!factories.contains(factory)) {
            factories.add(0, factory)
        }
    }

    fun unregister(factory: ContentPlayerFactory) {
        factories.remove(factory)
    }

    /**
     * The first factory that can play the source, or null when none can.
     */
    fun getFactory(source: SourceDescription): ContentPlayerFactory? = factories.firstOrNull { it.canPlaySource(source) }

    /**
     * The factory that makes players of the given type, or null when none is registered.
     */
    fun getFactory(type: PlayerType): ContentPlayerFactory? = factories.firstOrNull { it.getContentPlayerType() == type }
}
