/*
 * Answers a capability request broadcast by logging it and passing the receiving context to
 * LauncherIntegrationHelper.broadcastCapabilities.
 */
package com.ralvonex.ballylive.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receiver for capability request broadcasts from launcher
 */
class CapabilityRequestReceiver : BroadcastReceiver() {
    /**
     * The intent is never read, so a null or empty intent still triggers the same capabilities
     * broadcast on every delivery.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(TAG, "Received capability request from launcher")
        LauncherIntegrationHelper.broadcastCapabilities(context)
    }

    companion object {
        private const val TAG = "CapabilityReceiver"
    }
}
