/*
 * Fixed FreeWheel values that AdRuntimeDataProvider puts into Fire TV ad request parameters.
 */
package com.ralvonex.ballylive.feature.data.ads

object FireTvFreewheelConstants {
    const val NW = "524972"
    const val RESP = "vast3"
    const val METR = "1903"
    const val FW_DEVICE_TYPE = "ctv"

    const val CONTINUOUS_PLAY = "1"
    const val H_REFERER = "https://app.streamco.example/live"
    const val FLAG = "+emcr+aeti+amcb+sltp+slcb+fbad+vicb+play+dtrd;"

    /**
     * These are getters, not const, so each read evaluates the expression again.
     */
    val APP_BUNDLE: String
        get() = "YOUR_AMAZON_APP_ASIN"

    val APP_STORE_URL: String
        get() = "https://www.amazon.com/gp/product/YOUR_AMAZON_APP_ASIN"

    /**
     * Used in platform_key, in the csid suffix and in PROF.
     */
    val PLATFORM_SUFFIX: String
        get() = "amazon_firetv"

    /** FreeWheel profile for the network and platform suffix. */
    val PROF: String
        get() = "$NW:estrella_videostream_ballysportsliveapp_$PLATFORM_SUFFIX"

    const val BASE_URL = "https://802ac.v.fwmrm.net/ad/g/1"
}
