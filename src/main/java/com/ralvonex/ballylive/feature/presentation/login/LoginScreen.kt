/*
 * Renders a two-step phone sign-in form: a hero panel on the left, and on the right a form column
 * that switches between phone-number entry and one-time-code entry depending on state.step. All
 * data comes in through LoginUiState and every user action goes out through callbacks, so the only
 * logic kept here is the check that enables the main button and a flag that tracks whether the
 * country picker was open. Several LaunchedEffect blocks move D-pad focus between the keypad's
 * five key, the country button and the main button as state changes, and one of them submits a
 * six-digit code without a button press. A toast overlay slides in from the top, and a callback
 * clears it after three seconds.
 */
package com.ralvonex.ballylive.feature.presentation.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text

import com.ralvonex.ballylive.feature.domain.model.Country
import com.ralvonex.ballylive.feature.presentation.common.DialogActionButton
import com.ralvonex.ballylive.feature.presentation.login.components.InlineCountryPickerList
import com.ralvonex.ballylive.feature.presentation.login.components.LoginFormHeader
import com.ralvonex.ballylive.feature.presentation.login.components.LoginHeroPanel
import com.ralvonex.ballylive.feature.presentation.login.components.LoginKeypad
import com.ralvonex.ballylive.feature.presentation.login.components.OtpDisplayRow
import com.ralvonex.ballylive.feature.presentation.login.components.CountrySelectorButton
import com.ralvonex.ballylive.feature.presentation.login.components.PhoneDisplayBox
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ballyThrillFontFamily
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

import kotlinx.coroutines.delay

/**
 * Stateless form: the caller must send back new state after each callback for the screen to
 * change. The three trailing callbacks default to no-ops, so a caller that leaves them out gets
 * controls that do nothing.
 */
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    state: LoginUiState,
    onSelectCountry: (Country) -> Unit,
    onShowCountryPicker: () -> Unit,
    onHideCountryPicker: () -> Unit,
    onAppendPhoneDigit: (String) -> Unit,
    onBackspacePhone: () -> Unit,
    onAppendOtpDigit: (String) -> Unit,
    onBackspaceOtp: () -> Unit,
    onSendCode: () -> Unit,
    onVerifyOtp: () -> Unit,
    onBack: () -> Unit,
    onBackToPhoneStep: () -> Unit = {},
    onRequestNewCode: () -> Unit = {},
    onClearToast: () -> Unit = {}
) {
    val isPhoneStep = state.step is LoginStep.Phone
    // The requesters are remembered so the same instances survive recomposition; each one works
    // only while the component using it is in the layout.
    val countryFocusRequester = remember { FocusRequester() }
    val ctaFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }
    val zeroKeyFocusRequester = remember { FocusRequester() }
    val fiveKeyFocusRequester = remember { FocusRequester() }

    // Runs once, on first composition. The 100 ms delay gives the keypad time to attach its
    // five-key requester, and the catch swallows the exception requestFocus throws when no node is
    // attached.
    LaunchedEffect(Unit) {
        delay(100)
        try {
            fiveKeyFocusRequester.requestFocus()
        } catch (_: Throwable) {
        }
    }

    // Once the country picker closes, focus goes back to the country field that opened it.
    var countryPickerWasOpen by remember { mutableStateOf(false) }
    // The flag holds the previous picker visibility, so focus moves only on an open-to-closed
    // change and not on the first run, when the picker starts closed.
    LaunchedEffect(state.showCountryPicker) {
        if (countryPickerWasOpen && !state.showCountryPicker) {
            try {
                countryFocusRequester.requestFocus()
            } catch (_: Throwable) {
            }
        }
        countryPickerWasOpen = state.showCountryPicker
    }

    // On the OTP step, focus the keypad unless a new code is being requested
    LaunchedEffect(state.step, state.isRequestingNewCode) {
        // Because isRequestingNewCode is a key, this also runs again when a new-code request
        // finishes, which puts focus back on the keypad.
        if (state.step is LoginStep.Otp && !state.isRequestingNewCode) {
            try {
                fiveKeyFocusRequester.requestFocus()
            } catch (_: Throwable) {
            }
        }
    }

    // Keyed on the code length, so this fires when the sixth digit arrives (5 to 6) and not on
    // later recompositions at 6. Deleting a digit and typing it again submits again. Focus moves
    // to the main button before verification starts.
    LaunchedEffect(state.step, state.otpCode.length) {
        if (state.step is LoginStep.Otp && state.otpCode.length == 6) {
            try {
                ctaFocusRequester.requestFocus()
            } catch (_: Throwable) {
            }
            onVerifyOtp()
        }
    }

    // Formatting is stripped before counting. For example, "(555) 123-4567" gives 10 digits and
    // passes when isUsOrCanada accepts the selected country. For any other country, any non-empty
    // input passes.
    val phoneDigitsOnly = state.phoneNumber.filter { it.isDigit() }
    val phoneStepValid = if (isUsOrCanada(state.selectedCountry)) {
        phoneDigitsOnly.length == 10
    } else {
        state.phoneNumber.isNotEmpty()
    }
    // A rate-limit countdown above zero blocks the button on both steps. On the code step, the
    // button also stays disabled while an error message is shown.
    val ctaEnabled =
        !state.isLoading &&
            state.rateLimitRetryAfterSeconds == 0 &&
            if (isPhoneStep) {
                phoneStepValid
            } else {
                state.otpCode.length >= 6 && state.errorMessage == null
            }

    LaunchedEffect(state.step, phoneDigitsOnly.length) {
        // Checks only the digit count, not the country, so reaching ten digits moves focus to the
        // main button even where the validity rule is just "non-empty".
        if (state.step is LoginStep.Phone && phoneDigitsOnly.length == 10) {
            try {
                ctaFocusRequester.requestFocus()
            } catch (_: Throwable) {
            }
        }
    }

    // When an error appears, move focus to the keypad
    LaunchedEffect(state.errorMessage) {
        if (state.errorMessage != null) {
            try {
                fiveKeyFocusRequester.requestFocus()
            } catch (_: Throwable) {
            }
        }
    }

    // Changing the key cancels the pending coroutine, so a new, different message starts a fresh
    // three-second timer. Repeating the same text does not restart it.
    LaunchedEffect(state.toastMessage) {
        if (state.toastMessage != null) {
            delay(3000)
            onClearToast()
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxSize()) {
            // The hero panel takes 68% of the width and the form 32%; the form sizes below are
            // design pixels converted with fhdPxToDp.
            LoginHeroPanel(modifier = Modifier.weight(0.68f))
            // focusGroup makes D-pad traversal treat the form column as one unit, separate from
            // the hero panel.
            Column(
                modifier = Modifier
                    .weight(0.32f)
                    .fillMaxSize()
                    .background(LoginDesign.formPanelBg)
                    .padding(horizontal = 90f.fhdPxToDp(), vertical = 80f.fhdPxToDp())
                    .focusGroup(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                LoginFormHeader(
                    title = if (isPhoneStep) "Get Started" else "Enter Code",
                    subtitle = if (isPhoneStep) {
                        "Enter your phone number to sign in or create an account"
                    } else {
                        "We sent a verification code to ${state.maskedPhone}"
                    }
                )

                Spacer(Modifier.height(52f.fhdPxToDp()))

                if (isPhoneStep) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12f.fhdPxToDp()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CountrySelectorButton(
                            country = state.selectedCountry,
                            onClick = onShowCountryPicker,
                            enabled = !state.isLoading,
                            modifier = Modifier
                                .focusRequester(countryFocusRequester)
                                .height(72f.fhdPxToDp())
                        )
                        PhoneDisplayBox(
                            value = state.phoneNumber,
                            hasError = state.errorMessage != null && isPhoneStep,
                            modifier = Modifier
                                .weight(1f)
                                .height(72f.fhdPxToDp())
                        )
                    }
                } else {
                    OtpDisplayRow(
                        code = state.otpCode,
                        hasError = state.errorMessage != null,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                // While the picker is open it replaces the error line, keypad and buttons. Their
                // focus requesters are then detached, which is one reason each focus request above
                // is wrapped in try/catch.
                if (state.showCountryPicker && isPhoneStep) {
                    InlineCountryPickerList(
                        countries = state.countries,
                        selectedCountry = state.selectedCountry,
                        onSelectCountry = onSelectCountry
                    )
                } else {
                    // The fixed 40-pixel box reserves room for the error line, so the keypad does
                    // not shift when an error appears or clears.
                    Box(
                        modifier = Modifier
                            .height(40f.fhdPxToDp())
                            .padding(top = 8f.fhdPxToDp())
                    ) {
                        if (state.errorMessage != null) {
                            Text(
                                text = state.errorMessage,
                                color = ballyRed,
                                fontSize = 18f.fhdSpToSp(),
                                fontFamily = ringsideNarrowFontFamily
                            )
                        }
                    }

                    Spacer(Modifier.height(80f.fhdPxToDp()))

                    LoginKeypad(
                        onDigit = { digit ->
                            if (isPhoneStep) onAppendPhoneDigit(digit) else onAppendOtpDigit(digit)
                        },
                        onBackspace = { if (isPhoneStep) onBackspacePhone() else onBackspaceOtp() },
                        onClear = {
                            if (isPhoneStep) {
                                // Clearing is done as repeated backspace callbacks, counted from
                                // the length at composition time. For example, "5551234" produces
                                // seven onBackspacePhone calls.
                                repeat(state.phoneNumber.length) { onBackspacePhone() }
                            } else {
                                repeat(state.otpCode.length) { onBackspaceOtp() }
                            }
                        },
                        upFocusRequester = if (isPhoneStep) countryFocusRequester else null,
                        downWhenCtaEnabled = ctaFocusRequester,
                        downWhenCtaDisabled = cancelFocusRequester,
                        ctaEnabled = ctaEnabled,
                        zeroKeyFocusRequester = zeroKeyFocusRequester,
                        defaultKeyFocusRequester = fiveKeyFocusRequester,
                        enabled = !state.isLoading && !state.isRequestingNewCode
                    )

                    Spacer(Modifier.height(60f.fhdPxToDp()))

                    // The countdown label takes priority on both steps; for example, 30 seconds
                    // left reads "Retry in 30s".
                    val primaryButtonText = when {
                        state.rateLimitRetryAfterSeconds > 0 -> "Retry in ${state.rateLimitRetryAfterSeconds}s"
                        isPhoneStep -> "Get Verification Code"
                        else -> "Continue"
                    }
                    // One button serves both steps: it sends the code on the phone step and
                    // verifies the entered code on the OTP step.
                    DialogActionButton(
                        label = primaryButtonText,
                        onClick = {
                            if (isPhoneStep) {
                                onSendCode()
                            } else {
                                onVerifyOtp()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusProperties { down = cancelFocusRequester },
                        focusRequester = ctaFocusRequester,
                        upTarget = zeroKeyFocusRequester,
                        downTarget = cancelFocusRequester,
                        enabled = ctaEnabled && !state.isLoading,
                        isLoading = state.isLoading
                    )

                    Spacer(Modifier.height(16f.fhdPxToDp()))

                    // On the phone step the secondary button always reads "Cancel", even during a
                    // countdown. On the code step it shows the countdown instead of "Get a New
                    // Code".
                    val secondaryButtonText = when {
                        isPhoneStep -> "Cancel"
                        state.rateLimitRetryAfterSeconds > 0 -> "Retry in ${state.rateLimitRetryAfterSeconds}s"
                        else -> "Get a New Code"
                    }
                    // The Cancel requesters on left and right stop horizontal D-pad moves from
                    // leaving the button. On the code step, the button is disabled during a
                    // countdown or while a new code is being requested, and shows its loading
                    // state only for that request.
                    DialogActionButton(
                        label = secondaryButtonText,
                        onClick = {
                            if (isPhoneStep) onBack() else onRequestNewCode()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        focusRequester = cancelFocusRequester,
                        upTarget = zeroKeyFocusRequester,
                        leftTarget = FocusRequester.Cancel,
                        rightTarget = FocusRequester.Cancel,
                        enabled = isPhoneStep || (state.rateLimitRetryAfterSeconds == 0 && !state.isRequestingNewCode),
                        isLoading = !isPhoneStep && state.isRequestingNewCode
                    )
                }
            }
        }

        // The toast sits at the top-start corner, and the offsets of its full height make it slide
        // in from above and back out upward.
        AnimatedVisibility(
            visible = state.toastMessage != null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(40f.fhdPxToDp()),
            enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut()
        ) {
            Box(
                modifier = Modifier
                    .background(
                        androidx.compose.ui.graphics.Color(0xFF1A1A2E),
                        androidx.compose.foundation.shape.RoundedCornerShape(12f.fhdPxToDp())
                    )
                    .padding(
                        horizontal = 48f.fhdPxToDp(),
                        vertical = 27f.fhdPxToDp()
                    )
            ) {
                Text(
                    text = state.toastMessage ?: "",
                    color = androidx.compose.ui.graphics.Color.White,
                    fontSize = 33f.fhdSpToSp(),
                    fontWeight = FontWeight.Bold,
                    fontFamily = ballyThrillFontFamily
                )
            }
        }
    }
}
