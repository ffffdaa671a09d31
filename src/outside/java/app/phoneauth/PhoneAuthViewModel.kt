/*
 * Drives a phone-number sign-in screen through one LoginState flow. sendCode requests a one-time
 * code, and if the number is unknown it registers the number instead; either way it moves to the
 * code-entry step, with isNewUser recording which path succeeded. verifyCode then calls signUp or
 * signIn according to that flag, shows a success message, and calls onSignedIn after a pause. The
 * verifying flag, shared with the init collector, stops the repository's signed-in signal from
 * also calling onSignedIn while verifyCode handles it. Rate-limit failures start a per-second
 * countdown kept in resendJob, and failures that end in an error message are reported to
 * analytics.
 */
package app.phoneauth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.events.ErrorEvent
import app.analytics.events.SignInEvent
import app.chat.IdentifierNotFoundError
import app.chat.RateLimitedError
import app.feed.AuthRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PhoneAuthViewModel(
    private val authRepository: AuthRepository,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; the UI observes the read-only uiState below.
     */
    private val uiStateFlow = MutableStateFlow(
        LoginState(PhoneEntryStep, emptyList(), true, null, false, "", "", false, false, null, 0, "", false, null)
    )
    val uiState: StateFlow<LoginState> = uiStateFlow.asStateFlow()

    /**
     * Holds the running countdown so that a new rate limit cancels the old countdown before
     * starting its own.
     */
    private var resendJob: Job? = null

    /**
     * Set when verifyCode starts its request and cleared only on failure, so after a successful
     * verify every later signed-in emission is ignored by the collector.
     */
    private var verifying = false


    init {
        viewModelScope.launch {
            // This collector runs for the life of the ViewModel and calls whatever onSignedIn
            // holds when true arrives outside verifyCode; before a handler is assigned, that is
            // the empty default.
            authRepository.isSignedIn.collect { isSignedIn ->
                if (isSignedIn && !verifying) onSignedIn()
            }
        }
    }

    val countries: List<String> = listOf(
        "US", "AU", "BR", "CA", "CO", "DO", "IN", "JP", "MX", "NL", "PA", "ES", "SE", "GB",
    )

    /**
     * Assigned by the UI; the default does nothing, so a signed-in emission that arrives before
     * assignment triggers no navigation.
     */
    var onSignedIn: () -> Unit = {}

    fun resetPhone() {
        // isNewUser and sentToDisplay keep their old values until the next successful sendCode
        // overwrites them.
        uiStateFlow.update { it.copy(step = PhoneEntryStep, otp = "", errorMessage = null) }
    }

    fun sendCode() {
        // The number is read before launching, so the request uses the number as it was when the
        // call was made.
        val state = uiStateFlow.value
        val fullPhone = state.fullPhone
        viewModelScope.launch {
            uiStateFlow.update { it.copy(isLoading = true, errorMessage = null) }
            authRepository.requestCode(fullPhone).fold(
                onSuccess = {
                    uiStateFlow.update {
                        it.copy(
                            step = CodeEntryStep,
                            isLoading = false,
                            errorMessage = null,
                            sentToDisplay = maskPhone(fullPhone),
                            isNewUser = false,
                        )
                    }
                },
                onFailure = { e ->
                    if (e is IdentifierNotFoundError) {
                        // An unknown number is treated as a new user, and registration is tried
                        // with the same number.
                        authRepository.registerPhone(fullPhone).fold(
                            onSuccess = {
                                uiStateFlow.update {
                                    it.copy(
                                        step = CodeEntryStep,
                                        isLoading = false,
                                        errorMessage = null,
                                        sentToDisplay = maskPhone(fullPhone),
                                        isNewUser = true,
                                    )
                                }
                            },
                            onFailure = { regError ->
                                trackError(regError)
                                if (regError is RateLimitedError) {
                                    startCountdown(regError.retryAfterSeconds)
                                    // startCountdown first updates only after one second, so this
                                    // shows the full wait at once.
                                    uiStateFlow.update { it.copy(resendCountdownSeconds = regError.retryAfterSeconds) }
                                }
                                applyError(regError)
                            }
                        )
                    } else {
                        // This case builds its own message, which matches the one applyError would
                        // produce for a rate limit.
                        if (e is RateLimitedError) {
                            trackError(e)
                            startCountdown(e.retryAfterSeconds)
                            uiStateFlow.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = "Too many attempts. Try again in ${e.retryAfterSeconds}s",
                                    resendCountdownSeconds = e.retryAfterSeconds,
                                )
                            }
                        } else {
                            trackError(e)
                            applyError(e)
                        }
                    }
                }
            )
        }
    }

    fun verifyCode() {
        val state = uiStateFlow.value
        val otp = state.otp
        viewModelScope.launch {
            uiStateFlow.update { it.copy(isLoading = true, errorMessage = null) }
            verifying = true
            // The flag comes from the snapshot taken at call time and was set by whichever
            // sendCode path succeeded.
            val result = if (state.isNewUser) authRepository.signUp(otp) else authRepository.signIn(otp)
            result.fold(
                onSuccess = {
                    uiStateFlow.update { it.copy(isLoading = false, successMessage = "Successfully signed in!") }
                    analyticsTracker.track(SignInEvent())
                    delay(1500)
                    onSignedIn()
                },
                onFailure = { error ->
                    verifying = false
                    trackError(error)
                    if (error is RateLimitedError) {
                        startCountdown(error.retryAfterSeconds)
                        uiStateFlow.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Too many attempts. Try again in ${error.retryAfterSeconds}s",
                                resendCountdownSeconds = error.retryAfterSeconds,
                            )
                        }
                    } else {
                        uiStateFlow.update {
                            it.copy(
                                otp = "",
                                isLoading = false,
                                errorMessage = "Invalid code. Try again.",
                            )
                        }
                    }
                },
            )
        }
    }

    fun clearError() {
        // Only the showError flag changes; errorMessage stays as it was.
        uiStateFlow.update { it.copy(showError = false) }
    }

    /**
     * This sets the message only; a rate limit's countdown is started by the caller.
     */
    private fun applyError(e: Throwable) {
        uiStateFlow.update {
            val message = if (e is RateLimitedError) {
                "Too many attempts. Try again in ${e.retryAfterSeconds}s"
            } else {
                "Phone invalid. Please enter a valid phone number"
            }
            it.copy(isLoading = false, errorMessage = message)
        }
    }

    // Keeps the first three and last two characters visible; short numbers are fully masked.
    private fun maskPhone(phone: String): String {
        if (phone.length <= 4) {
            // For example, "1234" becomes "****", while "+15551234567" becomes "+15***67".
            return "*".repeat(phone.length)
        }
        return phone.take(3) + "***" + phone.takeLast(2)
    }

    // Counts the resend delay down once per second, then clears the error message.
    private fun startCountdown(seconds: Int) {
        resendJob?.cancel()
        // With 3 seconds, the countdown shows 2, 1 and 0 at one-second steps and then clears the
        // message; with 0 or fewer, the loop is skipped and the message clears at once.
        var remaining = seconds
        resendJob = viewModelScope.launch {
            while (remaining > 0) {
                delay(1000L)
                remaining--
                uiStateFlow.update { it.copy(resendCountdownSeconds = remaining) }
            }
            uiStateFlow.update { it.copy(errorMessage = null) }
        }
    }

    private fun trackError(e: Throwable) {
        // Falls back to the exception's class name when it has no message.
        val message = e.message ?: e.javaClass.simpleName
        analyticsTracker.track(ErrorEvent(message))
    }

}
