/*
 * Derives a key from each index and the item stored there.
 */
package com.ralvonex.ballylive.feature.presentation.player

class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
