package com.ralvonex.ballylive.feature.presentation.home.components

/**
 * Content type provider for an `itemsIndexed` list; every item has a `null`
 * content type.
 */
class IndexedItemContentType<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This throws for an out-of-range index, like the key provider.
        items[index]
        // A null type puts every item in one shared reuse pool.
        return null
    }
}
