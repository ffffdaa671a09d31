package com.valsafen.android.internal.global

import android.content.Context

/**
 * Holds the one [ValsaFenGlobalImpl] of the application.
 */
object GlobalInstance {
    @Volatile
    private var instance: ValsaFenGlobalImpl? = null

    /**
     * Created on first use, with the application context so no activity is kept alive.
     */
    @JvmStatic
    fun getSharedInstance(context: Context): ValsaFenGlobalImpl {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: ValsaFenGlobalImpl(context.applicationContext ?: context).also { instance = it }
        }
    }
}
