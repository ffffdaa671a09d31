/*
 * Fetches the privacy policy, terms and FAQ from the API and maps each response to a LegalPage,
 * returning any thrown exception as a failed Result.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.LegalPageMapper
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.model.LegalPage
import com.ralvonex.ballylive.feature.domain.repository.LegalContentRepository
import javax.inject.Inject

class LegalContentRepositoryImpl @Inject constructor(
    private val api: ApiService
) : LegalContentRepository {

    override suspend fun getPrivacyPolicy(): Result<LegalPage> = runCatching {
        // Putting LegalPageMapper in scope makes toLegalPage callable here, and runCatching
        // catches mapping errors too.
        with(LegalPageMapper) { api.getPrivacyPolicy().toLegalPage() }
    }

    override suspend fun getTermsAndConditions(): Result<LegalPage> = runCatching {
        with(LegalPageMapper) { api.getTermsAndConditions().toLegalPage() }
    }

    override suspend fun getFaq(): Result<LegalPage> = runCatching {
        with(LegalPageMapper) { api.getFaq().toLegalPage() }
    }
}
