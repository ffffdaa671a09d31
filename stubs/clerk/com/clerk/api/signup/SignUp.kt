// Stand-in for the Clerk Android SDK (not served by any registry): a sign-up attempt by phone.
package com.clerk.api.signup

import com.clerk.api.Clerk
import com.clerk.api.auth.Auth
import com.clerk.api.auth.PhoneAttempt
import com.clerk.api.auth.types.VerificationType
import com.clerk.api.network.model.error.ClerkErrorResponse
import com.clerk.api.network.serialization.ClerkResult

class SignUp internal constructor(val id: String, phone: String) : PhoneAttempt(phone)

/** Sends a new one-time code to the phone (in this stand-in: to the log). */
suspend fun SignUp.sendPhoneCode(): ClerkResult<SignUp, ClerkErrorResponse> {
    code = Clerk.auth.sendCode(phone)
    codeExpiresAt = System.currentTimeMillis() + Auth.CODE_LIFETIME_MS
    return ClerkResult.Success(this)
}

/** Checks the code; on a match the user is created and the session starts. */
suspend fun SignUp.verifyCode(code: String, type: VerificationType): ClerkResult<SignUp, ClerkErrorResponse> =
    when (val result = Clerk.auth.verify(this, code, register = true)) {
        is ClerkResult.Success -> ClerkResult.Success(this)
        is ClerkResult.Failure -> result
    }
