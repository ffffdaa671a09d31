package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Holds the singleton composable lambda for the explore header item
 * shown in the crowd chat modal's lazy list.
 */
@Suppress("ClassName")
internal object ComposableSingletons {
    @Suppress("ClassName")
    object CrowdChatModalKt {
        /**
         * Kept in an object so every use shares this one lambda instance instead of creating a new
         * one each time.
         */
        internal val `lambda$1696089000`: @Composable LazyItemScope.() -> Unit = { CrowdChatExploreHeader() }
    }
}
