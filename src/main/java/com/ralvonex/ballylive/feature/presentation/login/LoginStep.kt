/*
 * Lists the two login stages, Phone and Otp, as a closed set.
 */
package com.ralvonex.ballylive.feature.presentation.login

sealed class LoginStep {
    data object Phone : LoginStep()
    data object Otp : LoginStep()
}
