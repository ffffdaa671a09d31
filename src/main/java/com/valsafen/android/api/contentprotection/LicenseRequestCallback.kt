package com.valsafen.android.api.contentprotection

/**
 * Completes [ContentProtectionIntegration.onLicenseRequest]: exactly one of the methods is called,
 * from any thread.
 */
interface LicenseRequestCallback {
    /** Sends [request] (the given one, or a changed one) to the licence server. */
    fun request(request: Request)

    /** Answers the licence request directly with [response], without a network request. */
    fun respond(response: ByteArray)

    /** Fails the licence request. */
    fun error(error: Exception)
}
