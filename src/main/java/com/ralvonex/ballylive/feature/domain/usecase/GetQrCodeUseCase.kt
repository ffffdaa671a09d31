package com.ralvonex.ballylive.feature.domain.usecase

import android.graphics.Bitmap
import com.ralvonex.ballylive.feature.domain.repository.QrCodeRepository
import com.ralvonex.ballylive.feature.domain.repository.QrCodeTarget
import javax.inject.Inject

/**
 * Retrieves a QR code bitmap for the given target from [QrCodeRepository].
 */
class GetQrCodeUseCase @Inject constructor(
    private val repository: QrCodeRepository
) {
    /**
     * Any exception from the repository comes back as a failed Result instead of being thrown to
     * the caller.
     */
    suspend operator fun invoke(target: QrCodeTarget): Result<Bitmap> = runCatching {
        repository.getQrCode(target)
    }
}
