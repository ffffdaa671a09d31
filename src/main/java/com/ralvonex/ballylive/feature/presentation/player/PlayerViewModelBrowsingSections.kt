/*
 * Refreshes the in-player browsing trays unless shouldSkipRefresh says to skip. On success it
 * records the load time, increments browsingGeneration and publishes the sections. Failures other
 * than cancellation are only logged, so the previously published sections stay in place.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.os.SystemClock
import android.util.Log
import com.ralvonex.ballylive.feature.domain.trays.InPlayerTrays
import java.util.concurrent.CancellationException

internal suspend fun PlayerViewModel.loadBrowsingSectionsNow(force: Boolean) {
    val now = SystemClock.elapsedRealtime()
    // Skip when data is already present and was loaded within the last 60 s.
    if (InPlayerTrays.shouldSkipRefresh(
            force,
            _browsingSections.value.isNotEmpty(),
            lastBrowsingLoadElapsedMs,
            now,
            60_000L,
        )) {
        return
    }
    try {
        val sections = homeRepository.getInPlayerBrowsingSections()
        // The timestamp is taken after the fetch returns, so the 60 s window counts from
        // completion, not from the request.
        lastBrowsingLoadElapsedMs = SystemClock.elapsedRealtime()
        browsingGeneration++
        _browsingSections.value = sections
    } catch (ce: CancellationException) {
        // Rethrown so that coroutine cancellation is not swallowed by the Throwable catch below.
        throw ce
    } catch (e: Throwable) {
        Log.e("PlayerViewModel", "Failed to load in-player browsing trays", e)
    }
}
