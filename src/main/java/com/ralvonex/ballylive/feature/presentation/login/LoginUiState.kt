/*
 * Holds one immutable snapshot of the login screen's state. As a data class it is replaced through
 * copy with changed fields.
 */
package com.ralvonex.ballylive.feature.presentation.login

import com.ralvonex.ballylive.feature.domain.model.Country

/**
 * Defaults start at the Phone step with an empty country list and countriesLoading true, with no
 * selection or error.
 */
data class LoginUiState(
    val step: LoginStep = LoginStep.Phone,
    val countries: List<Country> = emptyList(),
    val countriesLoading: Boolean = true,
    val selectedCountry: Country? = null,
    val showCountryPicker: Boolean = false,
    val phoneNumber: String = "",
    val otpCode: String = "",
    val isLoading: Boolean = false,
    val isRequestingNewCode: Boolean = false,
    val errorMessage: String? = null,
    val rateLimitRetryAfterSeconds: Int = 0,
    val maskedPhone: String = "",
    val isSignUpFlow: Boolean = false,
    val toastMessage: String? = null,
)
