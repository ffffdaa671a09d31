/*
 * Reports watch progress and completion of a program; neither call returns a value.
 */
package com.ralvonex.ballylive.feature.domain.repository

interface ProgramWatchRepository {
    suspend fun reportProgramWatch(
        programId: String,
        offsetSeconds: Int? = null,
    )

    suspend fun reportProgramFinished(programId: String)
}
