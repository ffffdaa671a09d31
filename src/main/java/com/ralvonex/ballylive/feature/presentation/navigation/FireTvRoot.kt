package com.ralvonex.ballylive.feature.presentation.navigation

import androidx.compose.runtime.Composable
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import kotlinx.coroutines.flow.StateFlow

// Top-level Compose entry point for Fire TV; routes directly to the NavGraph.
@Composable
fun FireTvRoot(
    deepLinkRequest: StateFlow<DeepLinkRequest?>,
) {
    // The flow is passed on uncollected, so the nav graph decides when to read it.
    FireTvNavGraph(deepLinkRequest = deepLinkRequest)
}
