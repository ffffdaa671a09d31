/*
 * Holds the accepted thumbnail tile scheme ids and the grid value pattern.
 */
package com.valsafen.android.internal.track

internal object ThumbnailTileConstants {
    const val THUMBNAIL_TILE_SCHEME_ID_URI = "http://dashif.org/guidelines/thumbnail_tile"
    const val INVALIDLY_USED_SCHEME_ID_OF_DASH_IF_SAMPLE_STREAMS = "http://dashif.org/thumbnail_tile"
    /**
     * Anchored, so only a whole value such as "5x4" matches; groups are columns, then rows.
     */
    val THUMBNAIL_DIMENSION_REGEX by lazy { Regex("^(\\d+)x(\\d+)$") }
}
