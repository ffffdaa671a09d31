package com.ralvonex.ballylive.belsario

import android.app.Activity

/**
 * Readiness snapshot handed to [BelsarioAppLifecycleAdapter] once the app is ready.
 *
 * @property activity [Activity] currently in the foreground.
 * @property deeplinkManager [BallyBelsarioDeeplinkManager] instance used to turn incoming Belsario
 *   video payloads into navigation requests.
 */
class AppReadyModel(
    val activity: Activity,
    val deeplinkManager: BallyBelsarioDeeplinkManager,
)
