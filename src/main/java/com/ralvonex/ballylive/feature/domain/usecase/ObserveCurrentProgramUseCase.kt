/*
 * Turns one channel's schedule into a cold Flow that emits a new ContentItem each time the airing
 * program changes, calling HomeRepository only around each program's end time. The current program
 * and the retry count live inside the flow block, so each collector runs its own monitor. The flow
 * completes when an end time is missing, the first lookup finds nothing, or retries run out.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import android.util.Log
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.ranges.coerceAtLeast

/**
 * Emits successive programs airing on a channel. If [initialProgram] has no end time, the
 * channel's current airing program is resolved first and emitted.
 *
 * After each program ends, fetches the current airing program again. If the same program or
 * nothing is returned, retries after [RETRY_DELAY_MS]. Gives up after [MAX_RETRIES]
 * consecutive retries.
 */
class ObserveCurrentProgramUseCase @Inject constructor(
    private val repository: HomeRepository,
) {
    operator fun invoke(channelUuid: String, initialProgram: ContentItem): Flow<ContentItem> = flow {
        var current = initialProgram
        // An initialProgram that already has an end time is never emitted; only a program resolved
        // here is.
        if (current.endTime == null) {
            val resolved = try {
                repository.getCurrentAiringProgram(channelUuid)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch initial program for channel=$channelUuid", e)
                null
            }
            if (resolved == null) {
                Log.d(TAG, "No airing program found for channel=$channelUuid, stopping")
                return@flow
            }
            Log.d(TAG, "Resolved channel $channelUuid to program '${resolved.title}' (id=${resolved.id})")
            current = resolved
            emit(current)
        }

        var retryCount = 0
        while (true) {
            // A program with no end time, including a newly changed one, ends the flow because no
            // wait can be computed.
            val endTime = current.endTime ?: return@flow
            // Wakes 3 s after the scheduled end, clamped at zero: endTime 10_000 at now 8_000
            // gives 5_000 ms, while at now 20_000 it gives 0.
            val delayMs = (endTime - System.currentTimeMillis() + END_TIME_BUFFER_MS).coerceAtLeast(0L)
            Log.d(TAG, "Waiting ${delayMs}ms for program '${current.title}' to end (id=${current.id})")
            delay(delayMs)

            val nextProgram = try {
                repository.getCurrentAiringProgram(channelUuid)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch current program for channel=$channelUuid", e)
                null
            }

            // A failed fetch is handled like an unchanged program, and both fall through to the
            // retry path.
            if (nextProgram != null && nextProgram.id != current.id) {
                Log.d(TAG, "Program changed: '${current.title}' -> '${nextProgram.title}' (id=${nextProgram.id})")
                // Resetting here makes MAX_RETRIES a limit on consecutive misses for each program,
                // not for the whole flow.
                retryCount = 0
                current = nextProgram
                emit(current)
                continue
            }

            // With MAX_RETRIES = 5 this allows five 15 s retries, so up to six fetches follow one
            // end time before the flow completes.
            if (retryCount >= MAX_RETRIES) {
                Log.d(TAG, "Max retries ($MAX_RETRIES) reached for channel=$channelUuid, stopping monitor")
                return@flow
            }

            retryCount++
            Log.d(TAG, "Same program or empty response, retry $retryCount/$MAX_RETRIES in ${RETRY_DELAY_MS}ms")
            // The next pass recomputes delayMs, which is normally zero by then because the end
            // time has passed, so the following fetch comes right after this delay.
            delay(RETRY_DELAY_MS)
        }
    }

    companion object {
        private const val END_TIME_BUFFER_MS = 3_000L
        private const val MAX_RETRIES = 5
        private const val RETRY_DELAY_MS = 15_000L
        private const val TAG = "ObserveProgramUseCase"
    }
}
