package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.Country
import kotlinx.coroutines.flow.Flow

/**
 * Authentication lifecycle contract.
 *
 * The five UI-facing auth journeys map to two-step phone OTP flows:
 *  - Sign in with phone number:  [signIn] → OTP screen → [verifySignInOtp]
 *  - Sign up with phone number:  [signUp] → OTP screen → [verifySignUpOtp]
 *  - Country selection:          [getCountries]
 *  - Logout confirmation:        [signOut]
 *  - Authentication failure:     errors flow through [Result.failure]
 */
interface AuthRepository {

    /** Reactive stream of current authentication state. */
    val authState: Flow<AuthState>

    /**
     * Initiate sign-in for the given phone identifier.
     *
     * @param phoneIdentifier Gigya account identifier (`carrierCode + digits`)
     * @return success if sign-in was initiated, or failure otherwise
     */
    suspend fun signIn(phoneIdentifier: String): Result<Unit>

    /**
     * Complete sign-in by verifying the SMS OTP code.
     *
     * @param code 6-digit OTP from SMS
     * @return success if OTP verified, failure with error mapping
     */
    suspend fun verifySignInOtp(code: String): Result<Unit>

    /**
     * Initiate registration by sending an OTP to the given phone number.
     *
     * @param phoneNumber E.164 formatted phone number
     * @return success if OTP was sent
     */
    suspend fun signUp(phoneNumber: String): Result<Unit>

    /**
     * Complete sign-up by verifying the SMS OTP code.
     *
     * @param code 6-digit OTP from SMS
     * @return success if registration completed
     */
    suspend fun verifySignUpOtp(code: String): Result<Unit>

    /**
     * Sign the user out and revoke both Gigya and API session tokens.
     */
    suspend fun signOut()

    /**
     * Fetch the list of locale-allowed countries for the calling-code picker.
     *
     * @return allowed countries, or failure.
     */
    suspend fun getCountries(): Result<List<Country>>
}
