/*
 * Walks the ContextWrapper chain down to an Activity, and returns null when it reaches a context
 * that is neither.
 */
package com.ralvonex.ballylive.ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

tailrec fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
