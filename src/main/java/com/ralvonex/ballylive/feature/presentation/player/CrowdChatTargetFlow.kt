package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.chat.CrowdChatTarget
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of crowd chat targets derived from a flow of content items.
 */
internal class CrowdChatTargetFlow(
    private val upstream: Flow<ContentItem?>,
) : Flow<CrowdChatTarget> {
    override suspend fun collect(collector: FlowCollector<CrowdChatTarget>) {
        // Each collect starts a new upstream collection; mapping runs in the collector's coroutine
        // without buffering.
        upstream.collect(CrowdChatTargetMapper(collector))
    }
}
