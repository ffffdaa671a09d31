/*
 * A HespApi that reports no manifest and is never live; goLive and listener registration do
 * nothing.
 */
package com.valsafen.android.internal.hesp

import com.valsafen.android.api.hesp.HespApi
import org.json.JSONObject

class NoOpHespApi : HespApi {
    override val manifest: JSONObject?
        get() = null
    override val isLive: Boolean
        get() = false

    override fun goLive() {}

    override fun addEventListener(eventListener: HespApi.EventListener) {}

    override fun removeEventListener(eventListener: HespApi.EventListener) {}
}
