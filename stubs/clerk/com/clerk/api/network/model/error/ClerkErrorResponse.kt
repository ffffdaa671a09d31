// Stand-in for the Clerk Android SDK (not served by any registry): the error body of a failed call.
package com.clerk.api.network.model.error

/** Error body of a failed call; the first entry is the one that matters. */
data class ClerkErrorResponse(val errors: List<ClerkApiError>)

/** One error: a stable machine code (e.g. `form_code_incorrect`) and a readable message. */
data class ClerkApiError(val code: String, val message: String?)
