/*
 * Adapts a DeepLinkViewModel into a plain (DeepLinkRequest) -> Unit callback that forwards each
 * request to its resolve method.
 */
package com.ralvonex.ballylive.feature.presentation.navigation

import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest

/** Function reference to [DeepLinkViewModel.resolve]. */
internal class DeepLinkResolveRef(
    private val receiver: DeepLinkViewModel,
) : (DeepLinkRequest) -> Unit {
    override fun invoke(request: DeepLinkRequest) = receiver.resolve(request)
}
