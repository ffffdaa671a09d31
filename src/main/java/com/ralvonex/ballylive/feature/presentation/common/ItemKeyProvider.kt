/*
 * Index-to-key adapter: looks up items[index] and passes both to key; an out-of-range index
 * throws.
 */
package com.ralvonex.ballylive.feature.presentation.common

private class ItemKeyProvider(private val key: (Int, Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
