package com.ralvonex.ballylive.feature.presentation.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.ralvonex.ballylive.belsario.BelsarioWrapper

/** Clears the Belsario app-ready flag when the effect leaves composition. */
internal class BelsarioAppReadyDisposer : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts with new keys.
     */
    override fun dispose() {
        BelsarioWrapper.belsarioAppLifecycleAdapter.clearAppReady()
    }
}
