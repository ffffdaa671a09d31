/*
 * Reports program playback to the backend through ApiService. Each call wraps exactly one typed
 * event in a ProgramWatchRequest, tags it with a fixed platform value and sends it right away.
 * Nothing is caught here, so exceptions from the API call reach the caller.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.dto.ProgramWatchEvent
import com.ralvonex.ballylive.feature.data.network.dto.ProgramWatchRequest
import com.ralvonex.ballylive.feature.domain.repository.ProgramWatchRepository
import javax.inject.Inject

class ProgramWatchRepositoryImpl @Inject constructor(
    private val api: ApiService
) : ProgramWatchRepository {

    /**
     * The offset is passed through unchanged, so a null offsetSeconds reaches the event as null.
     */
    override suspend fun reportProgramWatch(programId: String, offsetSeconds: Int?) {
        val request = ProgramWatchRequest(
            events = listOf(
                ProgramWatchEvent(
                    type = "PROGRAM_WATCH_UPDATE",
                    programId = programId,
                    offsetSeconds = offsetSeconds
                )
            ),
            platform = "BALLY_LIVE_CTV"
        )
        api.reportProgramWatch(request)
    }

    /**
     * No offsetSeconds is given, so the event gets whatever default ProgramWatchEvent declares for
     * it.
     */
    override suspend fun reportProgramFinished(programId: String) {
        val request = ProgramWatchRequest(
            events = listOf(
                ProgramWatchEvent(
                    type = "FINISHED_PROGRAM",
                    programId = programId
                )
            ),
            platform = "BALLY_LIVE_CTV"
        )
        api.reportProgramWatch(request)
    }
}
