/*
 * Drives a phone-number and one-time-code login screen through a single immutable LoginUiState,
 * which the view observes through a StateFlow while calling the public methods as the user types.
 * Creating the view model fetches the country list, filters and orders it, and preselects a
 * default. On the Phone step the user enters digits, and sendCode tries sign-in and falls back to
 * sign-up for an unknown number. It then moves to the Otp step, where the digits are collected and
 * verifyOtp checks them with the matching repository call. One shared countdown job blocks every
 * network action while a rate limit is active, and the success callback must be set with
 * setOnLoginSuccess before verification completes.
 */
package com.ralvonex.ballylive.feature.presentation.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.event.Login
import com.ralvonex.ballylive.core.analytics.event.LoginFailed
import com.ralvonex.ballylive.core.analytics.event.LoginViewed
import com.ralvonex.ballylive.feature.data.repository.AuthException
import com.ralvonex.ballylive.feature.domain.model.Country
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /**
     * Holds the one running countdown; startRateLimitCountdown cancels it before starting another,
     * so two jobs never decrement the counter at once.
     */
    private var rateLimitJob: Job? = null

    /**
     * Every change goes through update with copy, so each mutation replaces the whole state in one
     * atomic step.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * Defaults to a no-op; verifyOtp invokes whatever is stored here 1.5 seconds after a
     * successful check.
     */
    private var onLoginSuccess: () -> Unit = {}

    /**
     * Starts the country fetch as soon as the view model is created, so the view does not have to
     * request it.
     */
    init {
        loadCountries()
    }

    /**
     * Acts both as the set of countries shown and as their display order; any country the
     * repository returns with a code not listed here is dropped.
     */
    private val allowedCountryOrder = listOf(
        "US", "AU", "BR", "CA", "CO", "DO", "IN", "JP",
        "MX", "NL", "PA", "ES", "SE", "GB",
    )

    fun loadCountries() {
        viewModelScope.launch {
            _uiState.update { it.copy(countriesLoading = true, errorMessage = null) }
            authRepository.getCountries()
                .onSuccess { all ->
                    val orderIndex = allowedCountryOrder.withIndex().associate { it.value to it.index }
                    val countries = all
                        .filter { it.code in orderIndex }
                        .sortedBy { orderIndex[it.code] ?: Int.MAX_VALUE }

                    // Prefers US, then the first listed country; an empty list leaves the
                    // selection null, and sendCode and requestNewCode then return early.
                    val defaultCountry = countries.firstOrNull { it.code == "US" }
                        ?: countries.firstOrNull()
                    _uiState.update {
                        it.copy(
                            countries = countries,
                            selectedCountry = defaultCountry,
                            countriesLoading = false,
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        // Leaves the previous countries in place and only reports the error;
                        // calling loadCountries again retries.
                        it.copy(
                            countriesLoading = false,
                            errorMessage = "Failed to load countries",
                        )
                    }
                }
        }
    }

    fun selectCountry(country: Country) {
        // Choosing a country also closes the picker.
        _uiState.update { it.copy(selectedCountry = country, showCountryPicker = false) }
    }

    fun showCountryPicker() {
        _uiState.update { it.copy(showCountryPicker = true) }
    }

    fun hideCountryPicker() {
        _uiState.update { it.copy(showCountryPicker = false) }
    }

    fun appendPhoneDigit(digit: String) {
        // Keypad input is ignored outside the Phone step, so key events during the Otp step cannot
        // change the number.
        if (_uiState.value.step != LoginStep.Phone) return
        // Accepts only a single digit character; input such as "12" or "a" is dropped.
        if (digit.length != 1 || !digit[0].isDigit()) return
        val state = _uiState.value
        val currentDigits = state.phoneNumber.filter { it.isDigit() }
        // When isUsOrCanada is true for the selected country, the number is capped at 10 digits,
        // so an 11th digit is ignored; other countries have no cap.
        val maxDigits = if (isUsOrCanada(state.selectedCountry)) 10 else null
        if (maxDigits != null && currentDigits.length >= maxDigits) return
        _uiState.update { it.copy(phoneNumber = it.phoneNumber + digit, errorMessage = null) }
    }

    fun backspacePhone() {
        if (_uiState.value.step != LoginStep.Phone) return
        _uiState.update {
            it.copy(
                phoneNumber = it.phoneNumber.dropLast(1),
                errorMessage = null,
            )
        }
    }

    fun appendOtpDigit(digit: String) {
        // Mirrors the phone keypad but caps the code at 6 digits, the length verifyOtp requires.
        if (_uiState.value.step != LoginStep.Otp) return
        if (digit.length != 1 || !digit[0].isDigit()) return
        val current = _uiState.value.otpCode
        if (current.length >= 6) return
        _uiState.update { it.copy(otpCode = it.otpCode + digit, errorMessage = null) }
    }

    fun backspaceOtp() {
        if (_uiState.value.step != LoginStep.Otp) return
        _uiState.update { it.copy(otpCode = it.otpCode.dropLast(1), errorMessage = null) }
    }

    /**
     * Does nothing while a rate-limit countdown is positive or when no country is selected.
     */
    fun sendCode() {
        val state = _uiState.value
        if (state.rateLimitRetryAfterSeconds > 0) return
        val country = state.selectedCountry ?: return
        val phone = state.phoneNumber.trim()
        if (phone.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Enter phone number") }
            return
        }
        // Joins the dial code and the typed number and strips spaces, e.g. a dial code of +1 and
        // "555 0100" give "+15550100".
        val identifier = "${country.dialCode}$phone".replace(" ", "")

        viewModelScope.launch {
            // isLoading stays true until a success or failure branch below clears it.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            authRepository.signIn(identifier)
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            step = LoginStep.Otp,
                            isLoading = false,
                            maskedPhone = maskPhone(identifier),
                            isSignUpFlow = false,
                            errorMessage = null,
                        )
                    }
                }
                .onFailure { e ->
                    // Unknown number: register it instead of signing in
                    if (e is AuthException.IdentifierNotFound) {
                        // A successful sign-up sets isSignUpFlow, so later resends and
                        // verification use the sign-up calls instead of the sign-in ones.
                        authRepository.signUp(identifier)
                            .onSuccess {
                                _uiState.update {
                                    it.copy(
                                        step = LoginStep.Otp,
                                        isLoading = false,
                                        maskedPhone = maskPhone(identifier),
                                        isSignUpFlow = true,
                                        errorMessage = null,
                                    )
                                }
                            }
                            .onFailure { signUpError ->
                                trackLoginFailed("anonymous", signUpError)
                                // Starts the countdown for a sign-up rate limit; handleAuthFailure
                                // then clears loading and sets the message.
                                if (signUpError is AuthException.RateLimited) {
                                    startRateLimitCountdown(signUpError.retryAfterSeconds)
                                    _uiState.update { it.copy(rateLimitRetryAfterSeconds = signUpError.retryAfterSeconds) }
                                }
                                handleAuthFailure(signUpError)
                            }
                    } else {
                        trackLoginFailed("anonymous", e)
                        // The countdown's first decrement happens only after a second, so the
                        // seconds stored here are what the view shows at first.
                        if (e is AuthException.RateLimited) {
                            startRateLimitCountdown(e.retryAfterSeconds)
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = "Too many attempts. Try again in ${e.retryAfterSeconds}s",
                                    rateLimitRetryAfterSeconds = e.retryAfterSeconds,
                                )
                            }
                        } else {
                            handleAuthFailure(e)
                        }
                    }
                }
        }
    }

    fun requestNewCode() {
        val state = _uiState.value
        // Only works on the Otp step and outside a countdown.
        if (state.step != LoginStep.Otp) return
        if (state.rateLimitRetryAfterSeconds > 0) return

        val country = state.selectedCountry ?: return
        // Rebuilds the identifier from the digit characters only.
        val rawPhone = state.phoneNumber.filter { it.isDigit() }
        if (rawPhone.isEmpty()) return

        val identifier = "${country.dialCode}$rawPhone"

        viewModelScope.launch {
            // Uses its own flag rather than isLoading, so the view can show resend progress
            // separately from verification.
            _uiState.update { it.copy(isRequestingNewCode = true, errorMessage = null) }

            // Resends through whichever flow, sign-in or sign-up, delivered the first code.
            val result = if (state.isSignUpFlow) authRepository.signUp(identifier) else authRepository.signIn(identifier)

            result
                .onSuccess {
                    // Clears the typed code so the user enters the newly sent one.
                    _uiState.update {
                        it.copy(
                            isRequestingNewCode = false,
                            otpCode = "",
                            errorMessage = null,
                            toastMessage = "New code sent!",
                        )
                    }
                }
                .onFailure { e ->
                    trackLoginFailed("anonymous", e)
                    if (e is AuthException.RateLimited) {
                        startRateLimitCountdown(e.retryAfterSeconds)
                        _uiState.update {
                            it.copy(
                                isRequestingNewCode = false,
                                errorMessage = "Too many attempts. Try again in ${e.retryAfterSeconds}s",
                                rateLimitRetryAfterSeconds = e.retryAfterSeconds,
                            )
                        }
                    } else {
                        _uiState.update {
                            it.copy(
                                isRequestingNewCode = false,
                                errorMessage = "Could not send new code. Try again.",
                            )
                        }
                    }
                }
        }
    }

    fun verifyOtp() {
        val state = _uiState.value
        if (state.rateLimitRetryAfterSeconds > 0) return
        val code = state.otpCode
        // Any code shorter than 6 characters is rejected locally without a network call.
        if (code.length < 6) {
            _uiState.update { it.copy(errorMessage = "Enter the code we sent you") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // The flow is read from the state captured when verifyOtp was called, not from the
            // state when the coroutine resumes.
            val result = if (state.isSignUpFlow) {
                authRepository.verifySignUpOtp(code)
            } else {
                authRepository.verifySignInOtp(code)
            }
            result
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            toastMessage = "Successfully signed in!",
                        )
                    }
                    analyticsTracker.track(Login(method = "anonymous"))
                    // Waits so the success toast is visible before the callback, which typically
                    // navigates away, runs.
                    delay(1500)
                    onLoginSuccess()
                }
                .onFailure { e ->
                    trackLoginFailed("anonymous", e)
                    if (e is AuthException.RateLimited) {
                        startRateLimitCountdown(e.retryAfterSeconds)
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Too many attempts. Try again in ${e.retryAfterSeconds}s",
                                rateLimitRetryAfterSeconds = e.retryAfterSeconds,
                            )
                        }
                    } else {
                        // A rejected code is cleared so the user can type it again from the start.
                        _uiState.update {
                            it.copy(
                                otpCode = "",
                                isLoading = false,
                                errorMessage = "Invalid code. Try again.",
                            )
                        }
                    }
                }
        }
    }

    fun setOnLoginSuccess(callback: () -> Unit) {
        // Replaces any earlier callback; only the latest one runs.
        onLoginSuccess = callback
    }

    fun trackLoginViewed(source: String) {
        analyticsTracker.track(LoginViewed(loginViewedSource = source))
    }

    /**
     * Every failure that is not a rate limit is reported as an invalid phone number, whatever its
     * cause.
     */
    private fun handleAuthFailure(e: Throwable) {
        _uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = when {
                    // Sign-up failures from sendCode land here; for a rate limit the caller
                    // starts the countdown and this shows the wait time.
                    e is AuthException.RateLimited -> "Too many attempts. Try again in ${e.retryAfterSeconds}s"
                    else -> "Phone invalid. Please enter a valid phone number"
                },
            )
        }
    }

    /**
     * Falls back to the exception's simple class name when it has no message.
     */
    private fun trackLoginFailed(method: String, e: Throwable) {
        analyticsTracker.track(
            LoginFailed(
                method = method,
                error = e.message ?: e.javaClass.simpleName,
            ),
        )
    }

    /**
     * Counts down once per second, writing the remaining seconds into the state, e.g. 30 reaches 0
     * after 30 seconds; at zero the network actions accept calls again and the error is cleared.
     */
    private fun startRateLimitCountdown(seconds: Int) {
        rateLimitJob?.cancel()
        var remaining = seconds
        rateLimitJob = viewModelScope.launch {
            while (remaining > 0) {
                delay(1000)
                remaining--
                _uiState.update { it.copy(rateLimitRetryAfterSeconds = remaining) }
            }
            _uiState.update { it.copy(errorMessage = null) }
        }
    }

    /**
     * Keeps the first three and last two characters, e.g. "+15550100" becomes "+15***00"; an
     * identifier of four characters or fewer is fully starred.
     */
    private fun maskPhone(phone: String): String = if (phone.length > 4) {
        phone.take(3) + "***" + phone.takeLast(2)
    } else {
        "*".repeat(phone.length)
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun clearToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /**
     * Returns to number entry but keeps the typed number and the sign-up flag, so the user can
     * edit the number and resend.
     */
    fun backToPhoneStep() {
        _uiState.update {
            it.copy(
                step = LoginStep.Phone,
                otpCode = "",
                errorMessage = null,
            )
        }
    }
}
