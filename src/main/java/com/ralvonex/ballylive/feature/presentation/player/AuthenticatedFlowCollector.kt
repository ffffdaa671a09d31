package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream of [AuthenticatedFlow], converting each [AuthState] emission to a
 * [Boolean] and forwarding it to the original collector.
 */
class AuthenticatedFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        // Every state other than Authenticated maps to false, and repeated values are forwarded as
        // they are.
        collector.emit(value is AuthState.Authenticated)
    }
}
