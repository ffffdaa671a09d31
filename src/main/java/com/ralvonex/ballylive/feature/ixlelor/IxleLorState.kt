/*
 * Lists the states idle, loading and ready, plus an error that carries a reason string.
 */
package com.ralvonex.ballylive.feature.ixlelor

sealed class IxleLorState {
    data object Idle : IxleLorState()
    data object Loading : IxleLorState()
    data object Ready : IxleLorState()
    data class Error(val reason: String) : IxleLorState()
}
