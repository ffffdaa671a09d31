/*
 * Connects the login screen to its Hilt-provided ViewModel: state is collected as Compose state,
 * user actions pass down as ViewModel method references, and system back is routed by the current
 * step. The success callback and a view event with its source go to the ViewModel once per
 * ViewModel instance.
 */
package com.ralvonex.ballylive.feature.presentation.login

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun LoginRoute(
    onBack: () -> Unit,
    onLoginSuccess: () -> Unit,
    loginSource: String = "profile_button",
    viewModel: LoginViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on the ViewModel, so it runs when that instance first appears rather than on each
    // recomposition, and runs again only if a different ViewModel is supplied.
    LaunchedEffect(viewModel) {
        viewModel.setOnLoginSuccess(onLoginSuccess)
        viewModel.trackLoginViewed(loginSource)
    }

    // Back closes the country picker first, then steps back from OTP entry, then leaves the screen
    BackHandler {
        when {
            uiState.showCountryPicker -> viewModel.hideCountryPicker()
            uiState.step is LoginStep.Otp -> viewModel.backToPhoneStep()
            else -> onBack()
        }
    }

    // Only onBack goes straight to the caller; every other action goes through the ViewModel.
    LoginScreen(
        state = uiState,
        onSelectCountry = viewModel::selectCountry,
        onShowCountryPicker = viewModel::showCountryPicker,
        onHideCountryPicker = viewModel::hideCountryPicker,
        onAppendPhoneDigit = viewModel::appendPhoneDigit,
        onBackspacePhone = viewModel::backspacePhone,
        onAppendOtpDigit = viewModel::appendOtpDigit,
        onBackspaceOtp = viewModel::backspaceOtp,
        onSendCode = viewModel::sendCode,
        onVerifyOtp = viewModel::verifyOtp,
        onBack = onBack,
        onBackToPhoneStep = viewModel::backToPhoneStep,
        onRequestNewCode = viewModel::requestNewCode,
        onClearToast = viewModel::clearToast,
    )
}
