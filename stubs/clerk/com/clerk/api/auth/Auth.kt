// Stand-in for the Clerk Android SDK (not served by any registry): the sign-in service, run in
// process. Users are phone numbers that completed a sign-up; each code is random, lives 10 minutes
// and is written to android.util.Log with tag "ClerkStandIn" ("code for <phone> is <code>").
package com.clerk.api.auth

import android.util.Log
import com.clerk.api.network.model.error.ClerkApiError
import com.clerk.api.network.model.error.ClerkErrorResponse
import com.clerk.api.network.serialization.ClerkResult
import com.clerk.api.session.GetTokenOptions
import com.clerk.api.session.Session
import com.clerk.api.signin.SignIn
import com.clerk.api.signup.SignUp
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Receiver of `signIn { }` and `signUp { }`: the phone number to use. */
class PhoneIdentifierBuilder internal constructor() {
    internal var phone: String = ""

    fun setPhone(phone: String) {
        this.phone = phone
    }
}

class Auth internal constructor() {
    private val lock = Any()
    private val random = SecureRandom()
    private val users = mutableSetOf<String>()
    private val mutableSession = MutableStateFlow<Session?>(null)

    internal val session: StateFlow<Session?> get() = mutableSession

    /** The attempt made by the last [signIn], until it is verified. */
    @Volatile
    var currentSignIn: SignIn? = null
        private set

    /** The attempt made by the last [signUp], until it is verified. */
    @Volatile
    var currentSignUp: SignUp? = null
        private set

    /** Starts signing in a known phone number; an unknown one fails with `form_identifier_not_found`. */
    suspend fun signIn(block: PhoneIdentifierBuilder.() -> Unit): ClerkResult<SignIn, ClerkErrorResponse> {
        val phone = PhoneIdentifierBuilder().apply(block).phone
        val key = digitsOf(phone) ?: return failure("form_param_format_invalid", "Enter a valid phone number.")
        synchronized(lock) {
            if (key !in users) return failure("form_identifier_not_found", "Couldn't find your account.")
        }
        return ClerkResult.Success(SignIn(newId("sia"), phone).also { currentSignIn = it })
    }

    /** Starts signing up a new phone number; a known one fails with `form_identifier_exists`. */
    suspend fun signUp(block: PhoneIdentifierBuilder.() -> Unit): ClerkResult<SignUp, ClerkErrorResponse> {
        val phone = PhoneIdentifierBuilder().apply(block).phone
        val key = digitsOf(phone) ?: return failure("form_param_format_invalid", "Enter a valid phone number.")
        synchronized(lock) {
            if (key in users) return failure("form_identifier_exists", "That phone number is taken.")
        }
        return ClerkResult.Success(SignUp(newId("sua"), phone).also { currentSignUp = it })
    }

    /** A JWT for the active session, or a failure when signed out. */
    suspend fun getToken(options: GetTokenOptions): ClerkResult<String, ClerkErrorResponse> {
        val current = mutableSession.value ?: return failure("signed_out", "No active session.", 401)
        return ClerkResult.Success(tokenFor(current))
    }

    /** Ends the session; [sessionFlow][com.clerk.api.Clerk.sessionFlow] then emits null. */
    suspend fun signOut(): ClerkResult<Unit, ClerkErrorResponse> {
        synchronized(lock) {
            currentSignIn = null
            currentSignUp = null
            mutableSession.value = null
        }
        return ClerkResult.Success(Unit)
    }

    internal fun sendCode(phone: String): String {
        val code = (random.nextInt(900_000) + 100_000).toString()
        Log.i(TAG, "code for $phone is $code")
        return code
    }

    /** Checks [attempt]'s code; a match registers the phone (sign-up) and opens the session. */
    internal fun verify(attempt: PhoneAttempt, code: String, register: Boolean): ClerkResult<Unit, ClerkErrorResponse> {
        synchronized(lock) {
            val sent = attempt.code
                ?: return failure("verification_missing", "Request a code first.", 400)
            if (System.currentTimeMillis() > attempt.codeExpiresAt) {
                attempt.code = null
                return failure("verification_expired", "This code has expired.", 400)
            }
            if (code.trim() != sent) return failure("form_code_incorrect", "Incorrect code.")
            attempt.code = null
            val key = digitsOf(attempt.phone)!!
            if (register) users += key
            if (attempt === currentSignIn) currentSignIn = null
            if (attempt === currentSignUp) currentSignUp = null
            mutableSession.value = Session(newId("sess"), "user_$key", attempt.phone)
            return ClerkResult.Success(Unit)
        }
    }

    internal fun tokenFor(session: Session): String {
        val now = System.currentTimeMillis() / 1000
        val header = """{"alg":"RS256","typ":"JWT"}"""
        // Ids are letters, digits and underscores only, and the phone is "+" and digits, so they
        // need no JSON escaping.
        val payload = """{"sub":"${session.userId}","sid":"${session.id}","iat":$now,""" +
            """"exp":${now + 3600},"https://ballylive.com/global_id":"${session.userId}",""" +
            """"phone_number":"${session.phone}"}"""
        return "${base64Url(header)}.${base64Url(payload)}.c3RhbmQtaW4"
    }

    internal fun isActive(session: Session): Boolean = mutableSession.value?.id == session.id

    private fun base64Url(text: String): String = android.util.Base64.encodeToString(
        text.toByteArray(Charsets.UTF_8),
        android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP,
    )

    private fun digitsOf(phone: String): String? = phone.filter(Char::isDigit).takeIf { it.length >= 6 }

    private fun newId(prefix: String) = prefix + "_" + UUID.randomUUID().toString().replace("-", "")

    internal companion object {
        const val TAG = "ClerkStandIn"
        const val CODE_LIFETIME_MS = 10 * 60 * 1000L

        fun failure(code: String, message: String, status: Int = 422) =
            ClerkResult.Failure(ClerkErrorResponse(listOf(ClerkApiError(code, message))), status)
    }
}

/** A sign-in or sign-up attempt for one phone number and the code last sent to it. */
abstract class PhoneAttempt internal constructor(internal val phone: String) {
    @Volatile internal var code: String? = null
    @Volatile internal var codeExpiresAt: Long = 0
}
