/*
 * Picks the authenticated or /public/ path for the watch-now and upcoming listings from a flag,
 * while recently watched has only an authenticated path.
 */
package com.ralvonex.ballylive.feature.data.network

object CatalogEndpoints {
    fun watchNow(isAuthenticated: Boolean) =
        if (isAuthenticated) "/api/v3/catalog/watch-now" else "/api/v3/public/catalog/watch-now"

    fun upcoming(isAuthenticated: Boolean) =
        if (isAuthenticated) "/api/v3/catalog/upcoming" else "/api/v3/public/catalog/upcoming"

    const val RECENTLY_WATCHED = "/api/v3/catalog/recently-watched"
}
