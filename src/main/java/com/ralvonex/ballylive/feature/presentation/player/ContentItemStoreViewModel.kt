/*
 * Exposes the injected singleton ContentItemStore to screens through a ViewModel.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.lifecycle.ViewModel

import javax.inject.Inject

class ContentItemStoreViewModel
    @Inject
    constructor(
        val store: ContentItemStore,
    ) : ViewModel()
