package com.valsafen.android.api.contentprotection

/**
 * Customises the licence requests of one DRM key system, e.g. for a vendor's licence server. By
 * default requests are sent as they are and responses are used as they are.
 */
abstract class ContentProtectionIntegration {

    /**
     * Called before a licence request is sent; [callback] must be completed.
     */
    open fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        callback.request(request)
    }

    /**
     * Called with the licence server's response; [callback] must be completed. The default passes
     * the body on unchanged.
     */
    open fun onLicenseResponse(response: Response, callback: LicenseResponseCallback) {
        callback.respond(response.body ?: ByteArray(0))
    }
}
