package com.ralvonex.ballylive.feature.presentation.milb_zone

/**
 * Every item gets the same null content type.
 */
private class ItemsIndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // No content type; the item is still looked up so the index is bounds-checked.
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
