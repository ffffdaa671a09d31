package com.valsafen.android.api.contentprotection

/**
 * The HTTP response to a content protection [Request].
 */
interface Response {
    /** The request this responds to. */
    val request: Request

    /** The URL the response came from, after redirects. */
    val url: String

    /** The HTTP status code. */
    val status: Int

    /** The HTTP status text. */
    val statusText: String

    /** The response headers. */
    val headers: Map<String, String>

    /** The body, or null for none. */
    val body: ByteArray?
}
