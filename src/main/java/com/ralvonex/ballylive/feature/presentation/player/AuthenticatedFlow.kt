package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.AuthState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapter that maps an upstream [AuthState] flow to a [Boolean] flow
 * representing whether the user is fully [AuthState.Authenticated].
 */
class AuthenticatedFlow(
    private val upstream: Flow<AuthState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect starts a fresh upstream collection. Values pass straight through in the
        // collector's context, without buffering.
        upstream.collect(AuthenticatedFlowCollector(collector))
    }
}
