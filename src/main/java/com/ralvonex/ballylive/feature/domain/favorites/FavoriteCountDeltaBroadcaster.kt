/*
 * Publishes favorite-count changes for players or teams into one shared flow that collectors
 * observe, dropping any change whose count is zero.
 */
package com.ralvonex.ballylive.feature.domain.favorites

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Publishes non-zero favorite-count changes to [deltas] collectors.
 */
@Singleton
class FavoriteCountDeltaBroadcaster @Inject constructor() {
    /**
     * With no replay, collectors only see deltas emitted after they subscribe; the 32-slot buffer
     * lets tryEmit return without suspending until lagging collectors fill it.
     */
    private val _deltas =
        MutableSharedFlow<com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta>(extraBufferCapacity = 32)
    val deltas: SharedFlow<com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta> =
        _deltas.asSharedFlow()

    fun publish(delta: com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta) {
        val zero = when (delta) {
            is com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta.Players -> delta.delta == 0
            is com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta.Teams -> delta.delta == 0
        }
        if (zero) return
        _deltas.tryEmit(delta)
    }
}
