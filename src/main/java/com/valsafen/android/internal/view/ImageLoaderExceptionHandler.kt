/*
 * Receives exceptions that escape ImageLoader's coroutines, instead of the thread's default
 * handler. When the THEO_HTTP tag is enabled, the error goes to both the Android log and Logger2.
 * Otherwise it is dropped silently.
 */
package com.valsafen.android.internal.view

import android.util.Log

import com.valsafen.android.internal.util.Logger2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal class ImageLoaderExceptionHandler: CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Logger2.isTagEnabled("THEO_HTTP")) {
            val errorMessage = "Something went wrong while downloading the poster: " + exception.message
            Log.e("THEO_HTTP", errorMessage, exception)
            Logger2.dispatchLog(Log.ERROR, "THEO_HTTP", errorMessage)
        }
    }
}
