/*
 * Lets code that Hilt does not inject obtain ViewerCountWebSocketManager from the singleton
 * component through EntryPoints.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ViewerCountWebSocketEntryPoint {
    fun viewerCountWebSocketManager(): ViewerCountWebSocketManager
}
