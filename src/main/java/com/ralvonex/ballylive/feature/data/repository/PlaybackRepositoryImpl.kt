/*
 * Implements `PlaybackRepository` on top of `ApiService`, sending the platform value
 * `amazon_firetv` on every call. `getPlayback` and `getContentItem` turn any thrown error,
 * including a missing program or missing playback data, into `Result.failure`.
 * `getWatchProgressOffset` lets exceptions propagate to its caller.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.PlaybackMappers
import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.PlaybackInfo
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository
import javax.inject.Inject

class PlaybackRepositoryImpl @Inject constructor(
    private val api: ApiService,
) : PlaybackRepository {

    override suspend fun getPlayback(programId: String): Result<PlaybackInfo> {
        return try {
            // The list call can return other programs, so the exact id match is selected from up
            // to 50 results.
            val response = api.getPrograms(id = programId, platform = "amazon_firetv", perPage = 50)
            val program = response.data.firstOrNull { it.id == programId }
                ?: error("Program not found: $programId")
            // A null result from the mapper is turned into an error, so it surfaces as a failure
            // instead of an empty playback.
            val playback = with(PlaybackMappers) { program.toPlaybackInfoOrNull() }
                ?: error("Playback unavailable for program: $programId")
            Result.success(playback)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun getContentItem(programId: String): Result<ContentItem> {
        return try {
            val dto = api.getProgram(programId, "amazon_firetv")
            Result.success(with(ProgramMappers) { dto.toContentItem() })
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Uses the authenticated program endpoint and returns 0 when the mapped item has no resume
     * offset.
     */
    override suspend fun getWatchProgressOffset(programId: String): Int {
        val dto = api.getProgramAuthenticated(programId, "amazon_firetv")
        return with(ProgramMappers) { dto.toContentItem() }.resumeOffsetSeconds ?: 0
    }
}
