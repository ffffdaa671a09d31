/*
 * A function object that passes each ContentItem to handleOpenPlayer, together with the view
 * model, the controller and the open callback.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import androidx.compose.runtime.State
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController

internal class OpenPlayerRef(
    private val viewModel: AppShellViewModel,
    private val controller: BackgroundValsaFenController,
    private val onOpenPlayer: (ContentItem, Boolean) -> Unit,
    private val uiStateDelegate: State<AppShellViewModel.UiState>
) : (ContentItem) -> Unit {
    override fun invoke(item: ContentItem) {
        // uiStateDelegate.value is read on each call, so the handler gets the UI state current
        // when the item is chosen.
        handleOpenPlayer(viewModel, controller, onOpenPlayer, uiStateDelegate.value, item)
    }
}
