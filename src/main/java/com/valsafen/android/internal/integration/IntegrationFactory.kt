package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenView

/**
 * Creates an integration for each view; implemented by the singleton objects that optional
 * integration modules put on the classpath.
 */
interface IntegrationFactory {
    fun createIntegration(view: ValsaFenView): Integration
}
