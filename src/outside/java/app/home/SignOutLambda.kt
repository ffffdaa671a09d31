package app.home

import app.chat.AuthRepositoryImpl
import com.clerk.api.Clerk

/** Clears pending player controls, marks the auth repository and signs out of Clerk. */
class SignOutLambda(private val viewModel: SessionViewModel) {
    suspend operator fun invoke() {
        viewModel.clearState()
        (viewModel.authRepository as AuthRepositoryImpl).signingIn.set(true)
        Clerk.auth.signOut()
    }
}
