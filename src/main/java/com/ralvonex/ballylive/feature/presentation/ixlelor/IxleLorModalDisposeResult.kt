package com.ralvonex.ballylive.feature.presentation.ixlelor

import android.util.Log

import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose result of the modal's `DisposableEffect`: detaches the controller when the
 * modal leaves composition.
 */
internal class IxleLorModalDisposeResult(
    private val viewModel: IxleLorModalViewModel
) : DisposableEffectResult {
    /**
     * Detaching is the only cleanup here; the controller stays referenced by the view model.
     */
    override fun dispose() {
        Log.d("IxleLorModal", "modal: disposed (leaving) — calling detach()")
        viewModel.controller.detach()
    }
}
