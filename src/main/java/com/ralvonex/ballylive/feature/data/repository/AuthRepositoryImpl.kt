package com.ralvonex.ballylive.feature.data.repository

import android.util.Log
import com.ralvonex.ballylive.feature.data.auth.JwtDecoder
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.Country
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.clerk.api.Clerk
import com.clerk.api.auth.types.VerificationType
import com.clerk.api.network.model.error.ClerkErrorResponse
import com.clerk.api.network.serialization.ClerkResult
import com.clerk.api.network.serialization.successOrNull
import com.clerk.api.session.GetTokenOptions
import com.clerk.api.session.fetchToken
import com.clerk.api.signin.sendPhoneCode
import com.clerk.api.signin.verifyCode
import com.clerk.api.signup.sendPhoneCode
import com.clerk.api.signup.verifyCode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementation of [AuthRepository] backed by the Clerk SDK ([Clerk.auth]).
 *
 * ## Auth state
 *
 * You are logged in only when BOTH of these are true:
 * 1. Clerk has a session (`Clerk.sessionFlow` is not empty)
 * 2. The session token carries a non-blank `globalId` claim
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
) : AuthRepository {

    private companion object {
        const val TAG = "BallyAuth"

        /** Poll interval between fetchToken() attempts inside the polling loop (ms). */
        const val POLL_INTERVAL_MS = 1_500L

        /**
         * Maximum fetchToken() attempts before treating the session as unauthenticated.
         * Total waiting window = POLL_INTERVAL_MS * MAX_POLL_ATTEMPTS ≈ 60 seconds.
         */
        const val MAX_POLL_ATTEMPTS = 40
    }

    /** Set before signOut(); true = expected exit. Reset to false when a session arrives. */
    private val isManualSignOut = AtomicBoolean(false)

    /**
     * Emits [AuthState]:
     *
     * - **Unauthenticated** when there is no session. Reason strings: `null` after a manual
     *   sign-out, `"session_expired"` otherwise, and `"global_id_timeout"` when a session
     *   exists but its token never carried a globalId claim.
     * - **Authenticated** once Clerk has a session AND the token carries a globalId claim.
     *   Polls fetchToken() up to [MAX_POLL_ATTEMPTS] times, [POLL_INTERVAL_MS] apart.
     */
    override val authState: Flow<AuthState> = Clerk.sessionFlow
        .transformLatest { session ->
            if (session == null) {
                // A null session after a manual sign-out gives a null reason. Any other null gives
                // "session_expired". The flag stays set until the next non-null session clears it.
                emit(
                    AuthState.Unauthenticated(
                        logoutSource = if (!isManualSignOut.get()) "session_expired" else null,
                    ),
                )
                return@transformLatest
            }

            // Reset for this new session so a future sign-out is recognised correctly.
            isManualSignOut.set(false)

            // Poll fetchToken() until the token carries the globalId claim.
            // On success emit Authenticated; after all retries are exhausted emit Unauthenticated.
            var resolvedGlobalId: String? = null

            // transformLatest cancels this loop, including a pending delay, as soon as Clerk emits
            // another session value. So only the latest session is ever polled. Worst case is 40
            // fetches with a 1.5 s delay after each, about 60 s, before giving up.
            for (attempt in 0 until MAX_POLL_ATTEMPTS) {
                val token = session.fetchToken(
                    GetTokenOptions("ballys-ctv"),
                ).successOrNull()
                // A failed fetch, a missing jwt, or a token without the claim all count as a
                // missed attempt, not as an error.
                val globalId = token?.jwt?.let { JwtDecoder.getGlobalId(it) }
                if (!globalId.isNullOrBlank()) {
                    resolvedGlobalId = globalId
                    break
                }
                // Logged on the first miss only, so a full timeout writes one line instead of 40.
                if (attempt == 0) {
                    Log.d(TAG, "globalId not in token yet — polling (session=${session.id})")
                }
                delay(POLL_INTERVAL_MS)
            }

            val globalId = resolvedGlobalId
            if (globalId != null) {
                emit(AuthState.Authenticated(session.id, globalId))
            } else {
                Log.e(TAG, "globalId not received after polling — session exists but treating as unauthenticated")
                // The session still exists here, but the app treats it as logged out until Clerk
                // emits a new session value.
                emit(AuthState.Unauthenticated(logoutSource = "global_id_timeout"))
            }
        }
        .distinctUntilChanged()
        .onEach { state ->
            when (state) {
                is AuthState.Authenticated ->
                    Log.i(TAG, "User logged in globalId=${state.globalId}")
                is AuthState.Unauthenticated ->
                    Log.w(TAG, "User logged out / unauthenticated (if unexpected: adb logcat -s $TAG:W)")
            }
        }

    /**
     * A missing name falls back to the country code, and a missing dial code becomes an empty
     * string.
     */
    override suspend fun getCountries(): Result<List<Country>> = runCatching {
        apiService.getCountries().data.map { dto ->
            Country(
                code = dto.code,
                name = dto.name ?: dto.code,
                dialCode = dto.dialCode ?: "",
            )
        }
    }

    // region Sign-in

    override suspend fun signIn(phoneIdentifier: String): Result<Unit> = runCatching<Unit> {
        // A failure in either step is thrown as an AuthException and returned as a failed Result.
        // The code is sent only after the sign-in attempt is created.
        val signIn = when (val result = Clerk.auth.signIn { setPhone(phoneIdentifier) }) {
            is ClerkResult.Success -> result.value
            is ClerkResult.Failure -> throw result.toAuthException()
        }
        when (val result = signIn.sendPhoneCode()) {
            is ClerkResult.Success -> Unit
            is ClerkResult.Failure -> throw result.toAuthException()
        }
    }

    override suspend fun verifySignInOtp(code: String): Result<Unit> = runCatching<Unit> {
        // Relies on the attempt created by signIn(). Without one, this fails with Unknown.
        val signIn = Clerk.auth.currentSignIn
            ?: throw AuthException.Unknown
        when (val result = signIn.verifyCode(code)) {
            is ClerkResult.Success -> Unit
            is ClerkResult.Failure -> throw result.toAuthException()
        }
    }

    // endregion

    // region Sign-up

    override suspend fun signUp(phoneNumber: String): Result<Unit> = runCatching<Unit> {
        val signUp = when (val result = Clerk.auth.signUp { setPhone(phoneNumber) }) {
            is ClerkResult.Success -> result.value
            is ClerkResult.Failure -> throw result.toAuthException()
        }
        when (val result = signUp.sendPhoneCode()) {
            is ClerkResult.Success -> Unit
            is ClerkResult.Failure -> throw result.toAuthException()
        }
    }

    override suspend fun verifySignUpOtp(code: String): Result<Unit> = runCatching<Unit> {
        // Relies on the attempt created by signUp(). Without one, this fails with Unknown.
        val signUp = Clerk.auth.currentSignUp
            ?: throw AuthException.Unknown
        when (val result = signUp.verifyCode(code, VerificationType.PHONE)) {
            is ClerkResult.Success -> Unit
            is ClerkResult.Failure -> throw result.toAuthException()
        }
    }

    // endregion

    override suspend fun signOut() {
        // The flag must be set before calling signOut(), so that the null session this causes is
        // reported with a null reason instead of "session_expired".
        isManualSignOut.set(true)
        Clerk.auth.signOut()
    }

    private fun ClerkResult.Failure<ClerkErrorResponse>.toAuthException(): AuthException {
        // A missing error code becomes "" and a missing HTTP status becomes 0. Neither matches a
        // specific branch, so such failures fall through to Unknown.
        val code = error?.errors?.firstOrNull()?.code ?: ""
        val status = this.code ?: 0
        return when {
            // Only the first error in the response is inspected.
            code == "form_identifier_not_found" ->
                AuthException.IdentifierNotFound

            // Rate limiting is recognised by either Clerk's error code or HTTP 429, whichever is
            // present.
            code == "too_many_requests" || status == 429 ->
                AuthException.RateLimited(retryAfterSeconds = parseRetryAfter(this))

            else -> {
                Log.e(
                    TAG,
                    "Clerk API error code=$code http=$status ${error?.errors?.firstOrNull()?.message}",
                )
                AuthException.Unknown
            }
        }
    }

    private fun parseRetryAfter(failure: ClerkResult.Failure<ClerkErrorResponse>): Int {
        // Always the fixed default; the failure is not inspected.
        return 10
    }
}
