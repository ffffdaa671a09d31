/*
 * Turns a deep-link request into a ContentItem and publishes progress as a DeepLinkState flow.
 * resolve sets Loading and runs the use case in viewModelScope. On success it stores the item,
 * tracks a player launch and emits Ready; on failure it emits Error. consume returns the state to
 * Idle once the result has been handled.
 */
package com.ralvonex.ballylive.feature.presentation.navigation

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.VideoPlayerLaunched
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import com.ralvonex.ballylive.feature.domain.usecase.ResolveDeepLinkUseCase
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DeepLinkViewModel @Inject constructor(
    private val resolveDeepLink: ResolveDeepLinkUseCase,
    private val contentItemStore: ContentItemStore,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    private val _state = MutableStateFlow<DeepLinkState>(DeepLinkState.Idle)
    val state: StateFlow<DeepLinkState> = _state.asStateFlow()

    fun resolve(request: DeepLinkRequest) {
        // Ignores new requests while one is in flight; a Ready or Error state does not block a new
        // resolve.
        if (_state.value is DeepLinkState.Loading) return
        _state.value = DeepLinkState.Loading

        viewModelScope.launch {
            resolveDeepLink(request)
                .onSuccess { item ->
                    Log.d("DEEP_LINK", "Resolved $request -> ${item.title}")
                    // The item is put in the store before Ready is emitted, so it is placed there
                    // ahead of observers seeing Ready.
                    contentItemStore.put(item)
                    analyticsTracker.track(VideoPlayerLaunched("deep_link"))
                    _state.value = DeepLinkState.Ready(item)
                }
                .onFailure { e ->
                    Log.e("DEEP_LINK", "Failed to resolve $request", e)
                    // Falls back to a fixed message when the exception carries none.
                    _state.value = DeepLinkState.Error(e.message ?: "Failed to load content")
                }
        }
    }

    /** Resets the state to idle once the deep link has been consumed. */
    fun consume() {
        _state.value = DeepLinkState.Idle
    }
}
