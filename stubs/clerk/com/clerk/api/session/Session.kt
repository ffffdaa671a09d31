// Stand-in for the Clerk Android SDK (not served by any registry): a signed-in session and its tokens.
package com.clerk.api.session

import com.clerk.api.Clerk
import com.clerk.api.auth.Auth
import com.clerk.api.network.model.error.ClerkErrorResponse
import com.clerk.api.network.serialization.ClerkResult

class Session internal constructor(val id: String, val userId: String, internal val phone: String)

/** Which JWT template to mint the token with. */
data class GetTokenOptions(val template: String? = null)

/** A minted session token. */
data class TokenResource(val jwt: String)

/** A fresh JWT for this session; fails once the session has ended. */
suspend fun Session.fetchToken(options: GetTokenOptions): ClerkResult<TokenResource, ClerkErrorResponse> =
    if (Clerk.auth.isActive(this)) {
        ClerkResult.Success(TokenResource(Clerk.auth.tokenFor(this)))
    } else {
        Auth.failure("session_not_found", "This session has ended.", 404)
    }
