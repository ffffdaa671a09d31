/*
 * Supplies the Cast receiver configuration and registers one custom message namespace, so the
 * receiver can exchange messages on that channel.
 */
package com.ralvonex.ballylive

import android.content.Context
import com.google.android.gms.cast.tv.CastReceiverOptions
import com.google.android.gms.cast.tv.ReceiverOptionsProvider

class BelsarioReceiverOptionsProvider : ReceiverOptionsProvider {
    override fun getOptions(context: Context): CastReceiverOptions {
        return CastReceiverOptions.Builder(context)
            .setCustomNamespaces(listOf("urn:x-cast:tv.belsario.sync"))
            .build()
    }
}
