/*
 * Carries a viewer count for one id, labelled with a type string.
 */
package com.ralvonex.ballylive.feature.data.websocket

data class ViewerCountUpdate(
    val id: Int,
    val viewerCount: Int,
    val type: String
)
