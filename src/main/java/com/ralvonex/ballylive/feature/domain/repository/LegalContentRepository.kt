package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.LegalPage

/**
 * Contract for fetching server-hosted legal content (privacy policy,
 * terms and conditions, FAQ).
 */
interface LegalContentRepository {
    /**
     * Each page is fetched on its own and reports failure through its own Result.
     */
    suspend fun getPrivacyPolicy(): Result<LegalPage>
    suspend fun getTermsAndConditions(): Result<LegalPage>
    suspend fun getFaq(): Result<LegalPage>
}
