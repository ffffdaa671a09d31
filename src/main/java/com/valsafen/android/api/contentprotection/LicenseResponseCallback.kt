package com.valsafen.android.api.contentprotection

/**
 * Completes [ContentProtectionIntegration.onLicenseResponse]: exactly one of the methods is
 * called, from any thread.
 */
interface LicenseResponseCallback {
    /** Hands the licence, as the CDM expects it, to the player. */
    fun respond(response: ByteArray)

    /** Fails the licence request. */
    fun error(error: Exception)
}
