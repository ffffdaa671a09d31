package com.ralvonex.ballylive.belsario

import android.app.Application
import android.util.Log
import tv.belsario.screen.api.Belsario

object BelsarioWrapper {
   val belsarioAppLifecycleAdapter: BelsarioAppLifecycleAdapter by lazy {
      BallyBelsarioAppLifecycleAdapter()
   }
   val belsarioAppAdapter: BallyBelsarioAppAdapter by lazy {
      BallyBelsarioAppAdapter(belsarioAppLifecycleAdapter)
   }
   /**
    * Reads isBelsarioEnabled once, on first access; reading this before initialize() keeps it false
    * for good.
    */
   val playerAdapterHandler: BallyBelsarioPlayerAdapterHandler by lazy {
      BallyBelsarioPlayerAdapterHandler(isBelsarioEnabled)
   }

   private lateinit var application: Application
   private var isBelsarioEnabled = false

   fun initialize(app: Application) {
      application = app
      // Set before anything reads playerAdapterHandler, which captures this flag once.
      isBelsarioEnabled = isBelsarioEnabled()
      if (isBelsarioEnabled) {
         // Initialize Belsario
         val appId = getBelsarioAppId()
         Belsario.getInstance().initialize(app, appId, belsarioAppAdapter)
      } else {
         // Not initialize Belsario
         Log.i(
            "BelsarioWrapper",
            "Belsario is not enabled. Not initialising. Define your_app_belsario_app_id for app to enable Belsario."
         )
      }
   }

   /**
    * Any non-empty app id enables Belsario; empty disables it.
    */
   private fun isBelsarioEnabled(): Boolean {
      return getBelsarioAppId().isNotEmpty()
   }

   private fun getBelsarioAppId(): String {
      return "YOUR_BELSARIO_APP_ID"
   }
}
