package com.ralvonex.ballylive.feature.presentation.navigation

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.CastUtil
import com.ralvonex.ballylive.feature.data.di.RemoteConfigEntryPoint
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import com.ralvonex.ballylive.feature.domain.util.isVersionLower
import com.ralvonex.ballylive.feature.presentation.forceupdate.ForceUpdateScreen
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.ralvonex.ballylive.launcher.LauncherIntegrationHelper
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's one activity. It hosts [FireTvRoot] (or, below the remote config's minimum version,
 * [ForceUpdateScreen]) and hands it the deep link the activity was started (or re-delivered) with:
 * the launcher's play intent carries it in the extra that the capabilities broadcast names,
 * "program:<id>" opening that programme and "channel:<uuid>" that channel. The nav graph takes the
 * link with [consumeDeepLink].
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var backgroundPlayerController: BackgroundValsaFenController

    private val deepLinkRequest = MutableStateFlow<DeepLinkRequest?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        val remoteConfig = EntryPointAccessors.fromApplication(this, RemoteConfigEntryPoint::class.java)
            .remoteConfigRepository()
        setContent {
            // Once the remote config is fetched: a minimum version code above this build's asks
            // for an update in place of the app.
            var updateRequired by remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                remoteConfig.refresh()
                updateRequired = isVersionLower(BuildConfig.VERSION_CODE.toString(), remoteConfig.minVersionCode().toString())
            }
            if (updateRequired) ForceUpdateScreen() else FireTvRoot(deepLinkRequest = deepLinkRequest)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    fun consumeDeepLink() {
        deepLinkRequest.value = null
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null || CastUtil.handleIntentByCastReceiver(intent)) return
        val link = intent.getStringExtra(LauncherIntegrationHelper.DEEP_LINK_EXTRA) ?: return
        val id = link.substringAfter(':')
        val request = when {
            id.isEmpty() -> return
            link.startsWith("program:") -> DeepLinkRequest.Program(id)
            link.startsWith("channel:") -> DeepLinkRequest.Channel(id)
            else -> return
        }
        deepLinkRequest.value = request
    }
}
