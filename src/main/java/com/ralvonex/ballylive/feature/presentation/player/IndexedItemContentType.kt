package com.ralvonex.ballylive.feature.presentation.player

/**
 * Suppresses the warning on the bare list read that performs the bounds check.
 */
@Suppress("UNUSED_EXPRESSION")
class IndexedItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its index check; no content type is given.
        items[index]
        return null
    }
}
