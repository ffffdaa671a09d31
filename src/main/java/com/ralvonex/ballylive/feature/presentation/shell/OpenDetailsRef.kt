/*
 * Wraps AppShellViewModel.openDetails as a (ContentItem) -> Unit that forwards each item it
 * receives.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import com.ralvonex.ballylive.feature.domain.model.ContentItem

internal class OpenDetailsRef(
    private val viewModel: AppShellViewModel
) : (ContentItem) -> Unit {
    override fun invoke(item: ContentItem) = viewModel.openDetails(item)
}
