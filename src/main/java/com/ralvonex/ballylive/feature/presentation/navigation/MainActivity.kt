package com.ralvonex.ballylive.feature.presentation.navigation

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ralvonex.ballylive.CastUtil
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's one activity. It hosts [FireTvRoot] and hands it the deep link the activity was
 * started (or re-delivered) with: an extra `programId` opens that programme, `channelUuid` that
 * channel. The nav graph takes the link with [consumeDeepLink].
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var backgroundPlayerController: BackgroundValsaFenController

    private val deepLinkRequest = MutableStateFlow<DeepLinkRequest?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        setContent {
            FireTvRoot(deepLinkRequest = deepLinkRequest)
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
        val programId = intent.getStringExtra(EXTRA_PROGRAM_ID)
        val channelUuid = intent.getStringExtra(EXTRA_CHANNEL_UUID)
        val request = when {
            !programId.isNullOrEmpty() -> DeepLinkRequest.Program(programId)
            !channelUuid.isNullOrEmpty() -> DeepLinkRequest.Channel(channelUuid)
            else -> return
        }
        deepLinkRequest.value = request
    }

    private companion object {
        const val EXTRA_PROGRAM_ID = "programId"
        const val EXTRA_CHANNEL_UUID = "channelUuid"
    }
}
