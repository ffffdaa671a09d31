/*
 * Converts each content item, even a null one, into a CrowdChatTarget and emits it downstream, so
 * a null item yields blank ids and isChannel false.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.chat.CrowdChatTarget
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each content item to a crowd chat target and passes it downstream.
 */
internal class CrowdChatTargetMapper(
    private val collector: FlowCollector<CrowdChatTarget>,
) : FlowCollector<ContentItem?> {
    override suspend fun emit(value: ContentItem?) {
        // The chat id is trimmed, and each null field becomes an empty string.
        val target = CrowdChatTarget(
            programId = value?.id.orEmpty(),
            chatId = value?.chatId?.trim().orEmpty(),
            isChannel = value?.isChannel == true,
            channelUuid = value?.uuid.orEmpty(),
        )
        collector.emit(target)
    }
}
