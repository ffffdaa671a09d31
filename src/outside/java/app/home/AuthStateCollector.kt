/*
 * Routes flow values to SessionViewModel in one of two modes chosen by kind. Mode 0 treats each
 * value as an AuthState and keeps the view model's auth, profile and session flows, analytics
 * identity and crash-report user in step with it. Any other mode treats each value as a ScoreDelta
 * and applies it to the open details item in _state. The class both reads and writes the shared
 * wasSignedIn flag, so the sign-out branch can tell a real sign-out from an initial logged-out
 * state. On sign-in, the profile fetch finishes before three follow-up jobs are launched.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.chat.UserCollectionsStore
import app.content.AuthState
import app.content.Authenticated
import app.content.LoggedOut
import app.content.ScoreDelta
import app.content.applyScoreDelta
import app.diagnostics.CrashReporter
import app.events.SignedOutEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * kind defaults to 0, the auth mode; SessionViewModel builds one instance per mode.
 */
class AuthStateCollector(
    private val viewModel: SessionViewModel,
    private val kind: Int = 0,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Values must match the mode; a mismatched type makes this cast throw
            // ClassCastException.
            0 -> handleAuthState(value as AuthState)
            else -> {
                val delta = value as ScoreDelta
                viewModel._state.update { state ->
                    val current = state.detailsItem ?: return@update state
                    val updated = applyScoreDelta(current, delta)
                    if (updated === current) state else state.copy(detailsItem = updated)
                }
            }
        }
    }

    private suspend fun handleAuthState(state: AuthState) {
        when (state) {
            is LoggedOut -> {
                val analytics = viewModel.analyticsTracker
                // The event is sent only after a previously authenticated state and only with a
                // known user ID, so the initial LoggedOut(null) sends nothing.
                if (viewModel.wasSignedIn) {
                    val userId = state.userId
                    if (userId != null) {
                        analytics.track(SignedOutEvent(userId))
                    }
                }
                if (viewModel.wasSignedIn) {
                    analytics.identify(null)
                }
                // The flag is reset after both checks above, so they see the previous state.
                viewModel.wasSignedIn = false
                CrashReporter.setUser("Unauthenticated", null, null)
                viewModel._userProfile.value = null
                viewModel._session.value = null
                viewModel._isSignedIn.value = false
                viewModel._authError.value = null
                // Empties the cached collections and marks them unloaded, so the next user starts
                // from scratch.
                val store = viewModel.syncPort.value as UserCollectionsStore
                store.items.value = emptyList()
                store.isLoaded.value = false
            }
            is Authenticated -> {
                viewModel.wasSignedIn = true
                viewModel.analyticsTracker.identify(state.userId)
                CrashReporter.setUser(state.userId)
                // runCatching catches both a thrown fetch and a failed result unwrapped by
                // getOrThrow; either way the profile ends up null below.
                val result = runCatching {
                    viewModel.userProfileRepository.fetchProfile(state.userId).getOrThrow()
                }
                result.onSuccess { profile ->
                    viewModel._userProfile.value = profile
                    val email = profile.email
                    CrashReporter.setUser(state.userId, profile.name, email)
                    // Optional fields are left out when null rather than sent as null, but "$name"
                    // is always put.
                    val properties = buildMap<String, Any?> {
                        put("\$name", profile.name)
                        if (email != null) {
                            put("\$email", email)
                        }
                        val country = profile.location?.country
                        if (country != null) {
                            put("country", country)
                        }
                        val nickname = profile.nickname
                        if (nickname != null) {
                            put("nickname", nickname)
                        }
                        val avatarUrl = profile.avatarUrl
                        if (avatarUrl != null) {
                            put("\$avatar", avatarUrl)
                        }
                        val createdAt = profile.createdAt
                        if (createdAt != null) {
                            put("created_at", createdAt)
                        }
                    }
                    viewModel.analyticsTracker.setUserProperties(properties)
                }
                // Clears any profile left from an earlier session when this fetch fails.
                if (result.exceptionOrNull() != null) {
                    viewModel._userProfile.value = null
                }
                // The three jobs run concurrently and don't wait for one another; they start only
                // after profile handling finishes.
                viewModel.viewModelScope.launch { PostSignInSync(viewModel)() }
                viewModel.viewModelScope.launch { PostSignInRefresh(viewModel)() }
                viewModel.viewModelScope.launch { PostSignInPrefetch(viewModel)() }
            }
        }
    }
}
