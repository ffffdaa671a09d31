// Stand-in for the Clerk Android SDK (not served by any registry): the result type of its calls.
package com.clerk.api.network.serialization

/** Outcome of a Clerk call: the value, or the error body with the HTTP status. */
sealed class ClerkResult<out T, out E> {
    data class Success<out T>(val value: T) : ClerkResult<T, Nothing>()

    data class Failure<out E>(val error: E?, val code: Int? = null) : ClerkResult<Nothing, E>()
}

/** The value of a success, null for a failure. */
fun <T> ClerkResult<T, *>.successOrNull(): T? = (this as? ClerkResult.Success<T>)?.value
