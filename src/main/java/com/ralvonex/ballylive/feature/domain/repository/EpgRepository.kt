package com.ralvonex.ballylive.feature.domain.repository

/**
 * Repository for EPG (Electronic Program Guide) data.
 *
 * Returns [EpgChannel] + [EpgProgram]-based data for the EPG grid UI.
 */
interface EpgRepository {

    /**
     * Fetch EPG data for the given time window.
     *
     * @param startTime Window start as Unix epoch milliseconds
     * @param endTime Window end as Unix epoch milliseconds
     */
    suspend fun getEpgData(startTime: Long, endTime: Long): EpgData
}
