/*
 * Sends the user to the production store listing. It tries the Play Store app by market URI first,
 * then the web listing in any app that can open it. tryStartView reports failure as false instead
 * of throwing, which lets the two attempts chain with ||.
 */
package com.ralvonex.ballylive.feature.presentation.forceupdate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.ralvonex.ballylive.ui.util.findActivity

private const val TAG = "AppStore"
private const val PLAY_STORE_URL =
    "https://play.google.com/store/apps/details?id=com.ralvonex.ballylive"
private const val AMAZON_STORE_URL = "https://www.amazon.com/dp/B0F4W9C4BB"
private const val PROD_PACKAGE_NAME = "com.ralvonex.ballylive"

/**
 * Opens the production Play listing, first via the Play Store app and then via the web URL.
 */
fun openProductionAppStore(context: Context) {
    // The web fallback runs only when the first attempt returns false, because || short-circuits.
    val launched = tryStartView(
        context = context,
        uri = "market://details?id=$PROD_PACKAGE_NAME",
        packageName = "com.android.vending",
    ) || tryStartView(context, PLAY_STORE_URL)

    if (!launched) {
        Log.w(TAG, "Unable to open app store for platform=google_tv")
    }
}

private fun tryStartView(
    context: Context,
    uri: String,
    packageName: String? = null,
): Boolean = try {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
        if (packageName != null) {
            `package` = packageName
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
        // findActivity unwraps ContextWrapper layers to tell which case applies.
        if (context.findActivity() == null) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
    context.startActivity(intent)
    true
} catch (_: ActivityNotFoundException) {
    false
} catch (error: Exception) {
    Log.w(TAG, "Failed to open $uri", error)
    false
}
