/*
 * Selects a license for one source. It reads the current license from licenseHolder, passes it
 * with the optional source description to licenseSelector, then stores the result back in
 * licenseHolder and returns it.
 */
package com.valsafen.android.internal.license

import com.valsafen.android.api.source.SourceDescription

class SelectSourceLicenseTask(private val licenseHolder: ExoSourceCacher,
                              private val licenseSelector: CoroutineContextElement,
                              private val sourceDescription: SourceDescription?): SelectLicenseTask {
    override suspend fun selectLicense(): License {
        val license = licenseHolder.license
        // A null sourceDescription is passed on as it is.
        val selectedLicense = licenseSelector.selectSourceLicense(license, sourceDescription)
        licenseHolder.license = selectedLicense
        return selectedLicense
    }
}
