/*
 * Saved program ids and a loaded flag are exposed as StateFlows; refresh and toggle suspend, clear
 * does not.
 */
package com.ralvonex.ballylive.feature.domain.repository

import kotlinx.coroutines.flow.StateFlow

interface SavedProgramsRepository {
    val savedProgramIds: StateFlow<Set<String>>
    val hasLoaded: StateFlow<Boolean>

    suspend fun refresh(): Result<Set<String>>

    suspend fun toggle(programId: String): Result<Boolean>

    fun clear()
}
