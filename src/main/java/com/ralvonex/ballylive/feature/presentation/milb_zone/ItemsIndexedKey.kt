/*
 * Turns an index into a key by passing the index and its item to key.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

private class ItemsIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(idx, items[idx])
}
