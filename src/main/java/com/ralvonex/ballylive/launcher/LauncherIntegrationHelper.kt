package com.ralvonex.ballylive.launcher

import android.content.Context

/**
 * As a Kotlin object, one shared instance holds these keys, and it keeps no state.
 */
object LauncherIntegrationHelper {

    private const val TAG = "LauncherIntegration"

    // Amazon launcher constants
    private const val LAUNCHER_PACKAGE = "com.amazon.tv.launcher"
    private const val ACTION_CAPABILITIES = "com.amazon.device.CAPABILITIES"

    // Intent extras for launcher play intents
    private const val EXTRA_PLAY_PACKAGE = "amazon.intent.extra.PLAY_INTENT_PACKAGE"
    private const val EXTRA_PLAY_CLASS = "amazon.intent.extra.PLAY_INTENT_CLASS"
    private const val EXTRA_PLAY_ACTION = "amazon.intent.extra.PLAY_INTENT_ACTION"
    private const val EXTRA_PLAY_FLAGS = "amazon.intent.extra.PLAY_INTENT_FLAGS"
    private const val EXTRA_DATA_EXTRA_NAME = "amazon.intent.extra.DATA_EXTRA_NAME"
    private const val EXTRA_PARTNER_ID = "amazon.intent.extra.PARTNER_ID"

    private const val PARTNER_ID = "ballylive"
    private const val PLATFORM_FIRETV = "amazon_firetv"

    private const val APP_PACKAGE = "com.ralvonex.ballylive"
    /**
     * This is a plain string, so renaming or moving MainActivity leaves it stale. It must stay the
     * activity's fully qualified name under APP_PACKAGE.
     */
    private const val MAIN_ACTIVITY_CLASS = "com.ralvonex.ballylive.feature.presentation.navigation.MainActivity"

    /**
     * Currently a no-op; no capabilities broadcast is sent.
     */
    fun broadcastCapabilities(context: Context) {
    }

}
