package com.ralvonex.ballylive.feature.presentation.home.components

/**
 * Key provider for an `itemsIndexed` list: maps an index to the key computed
 * from that index and the item at it.
 */
class IndexedItemKey<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * items[index] throws when the index is out of range. Lazy lists reject duplicate keys.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
