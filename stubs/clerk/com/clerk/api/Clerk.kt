// Stand-in for the Clerk Android SDK (not served by any registry): the entry object, holding the
// current session. Sign-in runs in process; see com.clerk.api.auth.Auth.
package com.clerk.api

import com.clerk.api.auth.Auth
import com.clerk.api.session.Session
import kotlinx.coroutines.flow.StateFlow

object Clerk {
    /** Sign-in, sign-up, tokens and sign-out. */
    val auth: Auth = Auth()

    /** The active session, null when signed out. */
    val sessionFlow: StateFlow<Session?> get() = auth.session
}
