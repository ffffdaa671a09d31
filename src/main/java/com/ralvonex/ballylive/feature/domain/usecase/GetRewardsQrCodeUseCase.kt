/*
 * Produces a QR code bitmap for a URL by handing the URL to the injected repository.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import android.graphics.Bitmap
import com.ralvonex.ballylive.feature.domain.repository.QrCodeRepository
import javax.inject.Inject

class GetRewardsQrCodeUseCase @Inject constructor(
    private val repository: QrCodeRepository
) {
    /**
     * runCatching turns any exception from the repository into a failed Result instead of
     * throwing, and callers that pass no URL get REWARDS_DEEP_LINK.
     */
    suspend operator fun invoke(url: String = REWARDS_DEEP_LINK): Result<Bitmap> = runCatching {
        repository.getQrCodeForUrl(url)
    }

    companion object {
        const val REWARDS_DEEP_LINK = "https://app.example/rewards"
    }
}
