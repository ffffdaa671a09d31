package com.ralvonex.ballylive.launcher

import android.content.Context
import android.content.Intent
import android.util.Log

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
     * The play intent's extra that carries the deep link, as the broadcast names it:
     * "program:<programId>" or "channel:<channelUuid>" (MainActivity reads it).
     */
    const val DEEP_LINK_EXTRA = "deepLink"

    /**
     * Tells the launcher how to start playback here: MainActivity, with the deep link in
     * [DEEP_LINK_EXTRA].
     */
    fun broadcastCapabilities(context: Context) {
        val intent = Intent(ACTION_CAPABILITIES)
            .setPackage(LAUNCHER_PACKAGE)
            .putExtra(EXTRA_PLAY_PACKAGE, APP_PACKAGE)
            .putExtra(EXTRA_PLAY_CLASS, MAIN_ACTIVITY_CLASS)
            .putExtra(EXTRA_PLAY_ACTION, Intent.ACTION_VIEW)
            .putExtra(EXTRA_PLAY_FLAGS, Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EXTRA_DATA_EXTRA_NAME, DEEP_LINK_EXTRA)
            .putExtra(EXTRA_PARTNER_ID, PARTNER_ID)
        context.sendBroadcast(intent)
        Log.d(TAG, "Sent capabilities to $LAUNCHER_PACKAGE")
    }

}
