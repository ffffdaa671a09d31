/*
 * Sealed states for producing a QR code bitmap: idle, loading, a finished bitmap, or failure.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.graphics.Bitmap

sealed class QrCodeUiState {
    data object Idle : QrCodeUiState()
    data object Loading : QrCodeUiState()
    /**
     * Only this state carries data.
     */
    data class Success(val bitmap: Bitmap) : QrCodeUiState()
    data object Error : QrCodeUiState()
}
