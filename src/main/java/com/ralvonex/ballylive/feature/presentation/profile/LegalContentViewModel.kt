/*
 * Loads one legal page at a time from the repository and exposes its progress as a single
 * observable UI state. Each of the three load calls launches a coroutine in the view model's
 * scope. That coroutine first marks the state as loading, then replaces it with either the fetched
 * page or an error message. All three loaders and clear write the same state flow, so whichever
 * result arrives last decides what is shown.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.feature.domain.model.LegalPage
import com.ralvonex.ballylive.feature.domain.repository.LegalContentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LegalContentViewModel @Inject constructor(
    private val repository: LegalContentRepository
) : ViewModel() {

    /**
     * The defaults describe an idle screen with no loading, no page and no error, which is also
     * what clear restores.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val page: LegalPage? = null,
        val error: String? = null
    )

    private val _uiState = MutableStateFlow(UiState())
    /**
     * This is the read-only view for observers; only this class's methods change the value,
     * through the mutable flow.
     */
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun loadPrivacyPolicy() {
        viewModelScope.launch {
            // The previous page is kept while loading, so until the fetch finishes a screen can
            // still show the last loaded document.
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getPrivacyPolicy()
                .onSuccess { page ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            page = page,
                            error = null
                        )
                    }
                }
                .onFailure { err ->
                    _uiState.update {
                        // On failure the page is dropped so the error is not shown next to a stale
                        // document. A throwable without a message gets the fixed fallback text.
                        it.copy(
                            isLoading = false,
                            page = null,
                            error = err.message ?: "Failed to load Privacy Policy"
                        )
                    }
                }
        }
    }

    fun loadTermsAndConditions() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getTermsAndConditions()
                .onSuccess { page ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            page = page,
                            error = null
                        )
                    }
                }
                .onFailure { err ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            page = null,
                            error = err.message ?: "Failed to load Terms and Conditions"
                        )
                    }
                }
        }
    }

    fun loadFaq() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getFaq()
                .onSuccess { page ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            page = page,
                            error = null
                        )
                    }
                }
                .onFailure { err ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            page = null,
                            error = err.message ?: "Failed to load FAQ"
                        )
                    }
                }
        }
    }

    /**
     * This only resets the state. A load already running is not cancelled and may set a page or
     * error again when it completes.
     */
    fun clear() {
        _uiState.update { UiState() }
    }
}
