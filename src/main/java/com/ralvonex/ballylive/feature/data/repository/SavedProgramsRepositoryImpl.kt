/*
 * Holds the user's saved program ids in memory, kept in step with the API, and exposes them and a
 * loaded flag as StateFlows. refresh replaces the whole set from the server, clear resets both
 * flows, and toggle flips one id at once and then calls add or remove. If that call fails, toggle
 * reverts the id. Only toggle takes the mutex.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.dto.SaveProgramRequest
import com.ralvonex.ballylive.feature.domain.repository.SavedProgramsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SavedProgramsRepositoryImpl @Inject constructor(
    private val api: ApiService
) : SavedProgramsRepository {

    private val _savedProgramIds = MutableStateFlow<Set<String>>(emptySet())
    override val savedProgramIds: StateFlow<Set<String>> = _savedProgramIds.asStateFlow()

    private val _hasLoaded = MutableStateFlow(false)
    override val hasLoaded: StateFlow<Boolean> = _hasLoaded.asStateFlow()

    private val toggleMutex = Mutex()

    /**
     * Blank ids are dropped. Any exception becomes a failed Result and leaves both flows
     * unchanged.
     */
    override suspend fun refresh(): Result<Set<String>> = runCatching {
        val response = api.getSavedPrograms()
        val ids = response.data
            .mapNotNull { it.id.takeIf { id -> id.isNotBlank() } }
            .toSet()
        _savedProgramIds.value = ids
        _hasLoaded.value = true
        ids
    }

    /**
     * hasLoaded reads false again until the next successful refresh.
     */
    override fun clear() {
        _savedProgramIds.value = emptySet()
        _hasLoaded.value = false
    }

    /**
     * The Result holds the new state: true after adding, false after removing. A blank id fails
     * before any state changes.
     */
    override suspend fun toggle(programId: String): Result<Boolean> = runCatching {
        require(programId.isNotBlank()) { "programId must not be blank" }
        // The mutex runs toggles one at a time, so each one reads wasSaved after the previous
        // toggle's update or rollback.
        toggleMutex.withLock {
            val wasSaved = programId in _savedProgramIds.value
            val nowSaved = !wasSaved
            // Optimistic update, reverted below if the request fails
            _savedProgramIds.update { if (nowSaved) it + programId else it - programId }

            try {
                if (nowSaved) {
                    val response = api.addSavedProgram(SaveProgramRequest(programId = programId))
                    if (!response.isSuccessful) {
                        error("POST /catalog/saved failed (${response.code()})")
                    }
                    true
                } else {
                    val response = api.removeSavedProgram(programId = programId)
                    // 404 treated as success
                    if (!response.isSuccessful && response.code() != 404) {
                        error("DELETE /catalog/saved failed (${response.code()})")
                    }
                    false
                }
            } catch (e: Throwable) {
                // Only this id goes back to its prior membership, so other changes to the set
                // stay. Rethrowing lets runCatching return the failure.
                _savedProgramIds.update { if (wasSaved) it + programId else it - programId }
                throw e
            }
        }
    }
}
